/*
 * Opens resources through java.net URLConnection with 20-second connect and read timeouts, for
 * BaseDownloader to stream. It keeps no connection state, so init and shutdown do nothing. It
 * never sets contentLength and leaves it at -1, so progress shows as a running kilobyte total, and
 * only the byte cap in downloadToStream limits size.
 */
package com.cyvotia.app347622.download;

import android.content.Context;

import com.cyvotia.app347622.listener.MessageListener;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.errors.ErrorReporter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public final class UrlDownloader extends BaseDownloader {
	
	/**
	 * Both timeouts are in milliseconds.
	 */
	private int connectTimeout = 20 * 1000;
	private int readTimeout = 20 * 1000;
	
	public UrlDownloader(final Context context) {
		super(context);
	}
	
	@Override
	public void init(final Context context) {
	}
	
	@Override
	public void shutdown(final Context context) {
	}
	
	@Override
	public DownloadResult download(final String url, final MessageListener listener) {
		final DownloadResult result = new DownloadResult();
		try {
			ErrorReportingModule.getLogger().info("Opening URL [" + url + "]");
			final URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			// Connect and HTTP errors surface when the stream is opened; for http URLs a 404
			// arrives as FileNotFoundException.
			result.stream = connection.getInputStream();
			result.status = 16777217;
        } catch (MalformedURLException e) {
        	ErrorReporter.logWarning("Invalid URL " + url, e);
        	result.status = 268439553;
        } catch (SocketTimeoutException e) {
        	// java.net reports both a connect and a read timeout this way.
        	ErrorReporter.logWarning("Connection timeout " + url, e);
        	result.status = 268439552;
        } catch (FileNotFoundException e) {
        	ErrorReporter.logWarning("Resource not found " + url, e);
        	result.status = 268435457;
        } catch (IOException e) {
        	ErrorReporter.logWarning("Connection failure " + url, e);
        	result.status = 268435473;
        }
		return result;
	}
}
