/*
 * Builds a WebView with JavaScript enabled as the whole content view, then walks the configured
 * modules and loads the url of the first module whose name equals the intent's "section" extra.
 */
package com.cyvotia.app347622.phonegap;

import android.os.Bundle;
import android.webkit.WebView;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.config.ModuleConfig;

import java.util.Iterator;

/**
 * Shows the web section's page in a JavaScript-enabled WebView. The "section" extra names the
 * module whose url is loaded.
 */
public class PhoneGapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);

		String section = getIntent().getStringExtra("section");
		Iterator i = SystemManager.getInstance().getConfigComponent().getConfig().getModules().values().iterator();
		while (i.hasNext()) {
			ModuleConfig module = (ModuleConfig) i.next();
			// If the extra is missing, section is null and equals(null) is false for every name,
			// so the page stays blank, as it does when no name matches.
			if (module.getName().equals(section)) {
				webView.loadUrl(module.getUrl());
				break;
			}
		}
	}
}
