/*
 * A single-method contract in which send reports one session and may throw IOException when the
 * transport fails.
 */
package com.cyvotia.app347622.session;

import java.io.IOException;

/**
 * Sends a session report; send returns false when the session should stay queued.
 */
public interface SessionTransport {
	
	boolean send() throws IOException;

}
