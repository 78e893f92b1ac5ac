package com.cyvotia.app347622.download;

import android.content.Context;

import com.cyvotia.app347622.listener.MessageListener;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.errors.ErrorReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tries the primary downloader and, on a failure status, repeats the request on the fallback.
 */
public final class FallbackDownloader implements Downloader {

	private Downloader primary;
	private Downloader fallback;
	
	public FallbackDownloader(final Downloader primary, final Downloader fallback) {
		this.primary = primary;
		this.fallback = fallback;
	}
	
	@Override
	public int downloadToStream(final String url, final OutputStream output,
			final MessageListener listener) {
		
		// This value is kept if the primary throws, so an exception also triggers the fallback.
		int status = 268435712;
		// The primary writes to a buffer that reaches the output only when no fallback runs, so
		// bytes of a transfer that broke off are not left ahead of the fallback's.
		final ByteArrayOutputStream primaryOutput = new ByteArrayOutputStream();
		try {
			status = primary.downloadToStream(url, primaryOutput, listener);
		} catch (Exception e) {
			ErrorReporter.reportException(e);
		}
		
		// fall back on failure, unless the content is too big or memory ran out
		if ((0x11000000 & status) == 268435456
				&& status != 268439568
				&& status != 268435472) {
			
			// Masking keeps the failure bit: 268435457 (0x10000001) & 0x11000000 is 0x10000000, so
			// it falls back, while 16777217 (0x01000001) does not.
			ErrorReportingModule.getLogger().warn("Primary downloader ["
				+ primary.getClass().getSimpleName() + "] failed, falling back to ["
				+ fallback.getClass().getSimpleName() + "]");
			
			// The fallback writes to the output, which holds none of the primary's bytes. Its
			// exceptions are not caught.
			status = fallback.downloadToStream(url, output, listener);
		} else {
			try {
				primaryOutput.writeTo(output);
			} catch (IOException e) {
				ErrorReporter.reportException(e);
				status = 268435473;
			}
		}
		
		return status;
	}
	
	@Override
	public DownloadResult download(final String url,
			final MessageListener listener) {
		
		DownloadResult result = new DownloadResult();
		result.status = 268435712;
		try {
			result = primary.download(url, listener);
		} catch (Exception e) {
			ErrorReporter.reportException(e);
		}

		// fall back on failure, unless the content is too big or memory ran out
		if ((result.status & 0x11000000) == 268435456
				&& result.status != 268439568
				&& result.status != 268435472) {
			
			ErrorReportingModule.getLogger().warn("Primary downloader ["
				+ primary.getClass().getSimpleName() + "] failed, falling back to ["
				+ fallback.getClass().getSimpleName() + "]");
			
			// The fallback result is returned even when it also fails.
			result = fallback.download(url, listener);
		}
		
		return result;
	}

	@Override
	public void init(final Context context) {
		// Both are initialised, and both shut down, primary first.
		primary.init(context);
		fallback.init(context);
	}

	@Override
	public void shutdown(final Context context) {
		primary.shutdown(context);
		fallback.shutdown(context);
	}
}
