package com.cyvotia.app347622.modules;

/**
 * The {@code ConnectivityState} represents the app connectivity.
 */
public enum ConnectivityState {
	
	/**
	 * App is connected.
	 */
	CONNECTED,
	
	/**
	 * App is in airplane mode.
	 */
	AIRPLANE_MODE

}
