/*
 * Callback that ad providers invoke to report a loaded ad.
 */
package com.cyvotia.app347622.ads;

public interface AdLoadListener {
	
	void onAdLoaded();
}
