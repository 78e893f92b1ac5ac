package com.cyvotia.app347622.session;

/**
 * A yes-or-no condition; isSatisfied reports whether it holds now.
 */
public interface SessionCheck {
	
	boolean isSatisfied();

}
