package com.cyvotia.app347622.modules;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyvotia.app347622.receiver.ConnectivityReceiver;
import com.cyvotia.app347622.util.NetworkUtils;

/**
 * The {@code ConnectivityModule} provides the state of the application connectivity.
 * 
 */
public final class ConnectivityModule extends BaseModule {
	
	/**
	 * Defaults to CONNECTED, so readers see a connected state before start.
	 */
	private ConnectivityState connectivity = ConnectivityState.CONNECTED;
	private ConnectivityReceiver receiver;
	
	@Override
	protected boolean initialize(Context context) {
		
		receiver = new ConnectivityReceiver();
		context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		// Only airplane mode is detected here. Other losses of connectivity still report CONNECTED
		// until setConnectivity changes the state.
		if (NetworkUtils.isAirplaneModeOn(context)) {
			connectivity = ConnectivityState.AIRPLANE_MODE;
		} else {
			connectivity = ConnectivityState.CONNECTED;
		}
		return true;
	}
	
	@Override
	protected void teardown(Context context) {
		context.getApplicationContext().unregisterReceiver(receiver);
	}
	
	/**
	 * Retrieve the application connectivity state.
	 * 
	 * @return connectivity The connectivity associated with this component.
	 */
	public ConnectivityState getConnectivity() {
		return connectivity;
	}

	/**
	 * Updates the current connectivity state of the application.
	 * 
	 * @param connectivity New connectivity state
	 */
	public void setConnectivity(ConnectivityState connectivity) {
		this.connectivity = connectivity;
	}
	

}
