/*
 * Callback contract for receiving a single text message.
 */
package com.cyvotia.app347622.listener;

public interface MessageListener {
	public void onMessage (String message);
}
