/*
 * Status, open stream and byte length of a download; length -1 means unknown.
 */
package com.cyvotia.app347622.download;

import java.io.InputStream;

public final class DownloadResult {

	public int status;
	public InputStream stream;
	public long contentLength = -1;
}
