/*
 * Hooks an ad WebView so that navigations leave it for an app chosen by an ACTION_VIEW intent, and
 * so that the load listener fires at most once, on the first page that finishes with no error
 * reported before it.
 */
package com.cyvotia.app347622.ads.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app347622.ads.AdLoadListener;
import com.cyvotia.app347622.errors.ErrorReporter;

final class AdWebViewClient extends WebViewClient {
	
	private final AdLoadListener listener;
	private final Context context;
	
	public AdWebViewClient(final AdLoadListener adLoadListener, final Context context) {
		listener = adLoadListener;
		this.context = context;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No installed app handles the link's scheme; the ad page stays as it is.
			ErrorReporter.logWarning("No activity for ad link " + url, e);
		}
		// Returning true keeps the WebView from loading the URL itself, whether or not an activity
		// was found.
		return true;
	}
	
	/**
	 * Shared by both callbacks; once it is set, onPageFinished no longer notifies, so an error
	 * reported first suppresses the notification.
	 */
	private boolean loaded = false;
	
	@Override
	public void onPageFinished(final WebView view, final String url) {
		if (!loaded) {
			loaded = true;
			listener.onAdLoaded();
		}
	}

	@Override
	public void onReceivedError(final WebView view, final int errorCode, final String description,
			final String failingUrl) {
		
		if (!loaded) {
			loaded = true;
		}
	}
}
