/*
 * Shows an HTML ad from the app's assets in a JavaScript-enabled WebView. loadAd expects the view
 * from createView and, given a listener, attaches an AdWebViewClient before loading, so that the
 * page's finish reaches the listener.
 */
package com.cyvotia.app347622.ads.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app347622.ads.AdLoadListener;
import com.cyvotia.app347622.ads.AdProvider;

import java.security.InvalidParameterException;

/**
 * Web page ad implementation. Simply opens a web page in HTML frame.
 */
public final class WebAdProvider implements AdProvider {
	
	@Override
	public View createView(final Activity activity) {
		if (activity == null) throw new InvalidParameterException();
		final WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		return webView;
	}
	
	@Override
	public void loadAd(final View view, final AdLoadListener listener) {
		final WebView webView = (WebView) view;
		if (webView == null) throw new InvalidParameterException();

		// Without a listener no client is set, so links are not routed through AdWebViewClient.
		if (listener != null) {
			webView.setWebViewClient(new AdWebViewClient(listener, webView.getContext()));
		}
		webView.loadUrl("file:///android_asset/custom_ad_tag.html");
	}
}
