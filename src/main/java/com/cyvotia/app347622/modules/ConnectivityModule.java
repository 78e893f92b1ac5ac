package com.cyvotia.app347622.modules;

import android.content.Context;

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
	
	@Override
	protected boolean initialize(Context context) {
		
		// Only airplane mode is detected here. Other losses of connectivity still report CONNECTED
		// until setConnectivity changes the state.
		if (NetworkUtils.isAirplaneModeOn(context)) {
			connectivity = ConnectivityState.AIRPLANE_MODE;
		} else {
			connectivity = ConnectivityState.CONNECTED;
		}
		return true;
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
