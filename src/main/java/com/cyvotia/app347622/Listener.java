package com.cyvotia.app347622;

/**
 * Receives progress values and a separate completion signal.
 */
public interface Listener {
	
	public void onProgress(int progress);
	
	public void onComplete();

}
