/*
 * Base status holding a mutable result code that starts as the generic FAIL code.
 */
package com.cyvotia.app347622.request;

public abstract class BaseStatus implements Status {
	private int code;
	
	public BaseStatus() {
		// FAIL
		code = 268435456;
	}

	public final int getCode() {
		return code;
	}
	public final void setCode(int code) {
		this.code = code;
	}
}
