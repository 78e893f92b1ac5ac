/*
 * Message listener that also receives errors, results and progress, each with an integer code.
 */
package com.cyvotia.app347622.listener;

public interface ResultListener extends MessageListener{
	public void onError(Exception e, Integer result);
	public void onResult(Object o, Integer result);
	public void onProgress(Object o, Integer result);
}
