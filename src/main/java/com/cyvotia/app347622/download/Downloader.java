package com.cyvotia.app347622.download;

import android.content.Context;

import com.cyvotia.app347622.listener.MessageListener;

import java.io.OutputStream;

/**
 * Interface of the downloading component.
 */
public interface Downloader {

	/**
	 * Initializes the Downloader.
	 */
	void init(Context context);
	
	/**
	 * Method called on component shutdown.
	 */
	void shutdown(Context context);
	
	/**
	 * Opens the resource at the given location.
	 * @param url url resource location
	 * @param listener listener to notify on msg
	 * @return result holding the status, the content stream and its length
	 */
	DownloadResult download(String url, MessageListener listener);
	
	/**
	 * Downloads data (binary as well as text) directly to given output stream.
	 * Notifies listener with messages changed whenever data are written.
	 * @param url location of the content
	 * @param output stream to write content to
	 * @param listener to notify about msg
	 * @return status code of the download
	 */
	int downloadToStream(String url, OutputStream output,
			MessageListener listener);
}
