package com.cyvotia.app347622;

/**
 * Receives a failure code or a separate completion signal.
 */
public interface Listener {
	
	public void onFailure(int failureCode);
	
	public void onComplete();

}
