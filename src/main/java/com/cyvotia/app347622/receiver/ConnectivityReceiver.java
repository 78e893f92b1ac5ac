/*
 * Broadcast receiver that updates the connectivity component's state each time it fires: airplane
 * mode, as reported by NetworkUtils, sets AIRPLANE_MODE and anything else sets CONNECTED.
 */
package com.cyvotia.app347622.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.modules.ConnectivityModule;
import com.cyvotia.app347622.modules.ConnectivityState;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.util.NetworkUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The connectivity component holds the connectivity state.
		ConnectivityModule connectivity = SystemManager.getInstance().getConnectivityComponent();
		
		if(NetworkUtils.isAirplaneModeOn(context)){
			ErrorReportingModule.getLogger().info("Airplane mode on");
			connectivity.setConnectivity(ConnectivityState.AIRPLANE_MODE);
		}else{
			// Any broadcast received with airplane mode off counts as connected; the intent itself
			// is never read.
			connectivity.setConnectivity(ConnectivityState.CONNECTED);
		}
		
	}

}
