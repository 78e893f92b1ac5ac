/*
 * File filter accepting regular files whose names start with session_, as Session's default keys
 * do.
 */
package com.cyvotia.app347622.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {

	@Override
	public final boolean accept(File f) {
		if (f.isFile() && f.getName().startsWith("session_")) {
			return true;
		}
		return false;
	}

}
