package com.cyvotia.app347622.ads;

import android.app.Activity;
import android.view.View;

/**
 * Provider (interface) for advertisements.
 */
public interface AdProvider {
	
	/**
	 * Creates UI elements for the advertisements view.
	 * @return container View
	 */
	View createView(Activity activity);
	
	/**
	 * Loads the actual ad into the view.
	 * @param listener to call when ads are loaded
	 */
	void loadAd(View view, AdLoadListener listener);
}
