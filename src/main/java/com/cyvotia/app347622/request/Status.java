/*
 * Holds the result code that DataLoader sets and overwrites during a load.
 */
package com.cyvotia.app347622.request;

public interface Status {
	public int getCode();
	public void setCode(int code);
}
