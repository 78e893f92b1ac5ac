/*
 * Streams a download to an OutputStream on top of a subclass's download, which opens the resource
 * and returns a DownloadResult. downloadToStream checks the result's status, copies the stream in
 * chunks while reporting progress to an optional listener, and stops once more than maxSize bytes
 * have arrived. It closes the input stream in every path that opened it.
 */
package com.cyvotia.app347622.download;

import android.content.Context;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.listener.MessageListener;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.errors.ErrorReporter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class BaseDownloader implements Downloader {

	/**
	 * The cap is 5 MiB of streamed bytes; zero or less turns the cap off in downloadToStream.
	 */
	private long maxSize = 5 * 1024 * 1024;
	private int bufferSize = 4 * 1024;
	private final NumberFormat percentFormat = new DecimalFormat("##0");
	private final NumberFormat sizeFormat = new DecimalFormat("##,##0KB");
	
	protected Context context;
	
	public BaseDownloader(final Context context) {
		this.context = context;
	}

	@Override
	public abstract DownloadResult download(final String url,
			final MessageListener listener);

	@Override
	public final int downloadToStream(final String url, final OutputStream output,
			final MessageListener listener) {
		
		InputStream input = null;
		
		try {
			// A failed result's status is returned unchanged after the error message; 16777217,
			// the status returned below on success, passes the check.
			final DownloadResult downloadResult = download(url, listener);
			
			// 0x01000000 marks a successful status
			if ((downloadResult.status & 0x11000000) == 16777216) {
				input = downloadResult.stream;
			} else {
				if (listener != null) {
					listener.onMessage(context.getString(R.string.net_error));
				}
				return downloadResult.status;
			}
			
			if (listener != null) {
				listener.onMessage(context.getString(R.string.net_downloading));
			}
			
			final InputStream bufferedInput = new BufferedInputStream(input, bufferSize);
			final byte[] buffer = new byte[bufferSize];
			int bytesRead = 0;
			long bytesReadTotal = 0;
			final long streamSize = downloadResult.contentLength;
			
			while ((bytesRead = bufferedInput.read(buffer, 0, buffer.length)) >= 0) {
				if (bytesRead > 0) {
					ErrorReportingModule.getLogger().trace("Read [" + bytesRead + "] bytes");
					bytesReadTotal += bytesRead;
				
					if (listener != null) {
						// A known length gives a percentage, e.g. 512 KB of 1024 KB shows 50%; an
						// unknown length (-1 or 0) shows the running total, e.g. 2048 bytes shows
						// 2KB.
						if (streamSize > 0) { 
							listener.onMessage(context.getString(R.string.net_downloading)
									+ percentFormat.format(bytesReadTotal / (float) streamSize * 100) + "%");
						} else {
							listener.onMessage(context.getString(R.string.net_downloading)
									+ sizeFormat.format(bytesReadTotal / 1024f));
						}
					}
					
					// content too big
					if (maxSize > 0 && bytesReadTotal > maxSize) {
						// The chunk that crosses the cap is not written: with a 10,000-byte cap
						// and 4096-byte reads, the third read reaches 12,288 and returns with 8192
						// bytes written.
						output.flush();
						return 268439568;
					}
					
					ErrorReportingModule.getLogger().trace("Writing [" + bytesRead + "] bytes");
					output.write(buffer, 0, bytesRead);
				}
			}
			
			output.flush();
			return 16777217;
			
		} catch (IOException e) {
			ErrorReporter.reportException(e);
	    } finally {
	    	if (input != null) {
    			try {
					input.close();
				} catch (IOException e) {
					ErrorReporter.reportException(e);
				}
			}
	    }
	    
		// connection failure
		return 268435473;
	}
	
	public final long getMaxSize() {
		return maxSize;
	}
	
	public final void setMaxSize(final long maxSize) {
		this.maxSize = maxSize;
	}
}
