package com.cyvotia.app347622.session;

import java.io.IOException;

/**
 * A yes-or-no condition; isSatisfied reports whether it holds now.
 */
public interface SessionCheck {
	
	boolean isSatisfied() throws IOException;

}
