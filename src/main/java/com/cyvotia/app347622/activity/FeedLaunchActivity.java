/*
 * Launch activity that shows a loading screen, starts the system manager and then its database
 * module, and asks the feed module to load the feed named by the "url" extra. The
 * FeedLaunchListener receives a prepared WebViewActivity intent that carries all incoming extras
 * without animation. If anything in onCreate throws, the failure is reported and a fresh
 * AudioServiceClient is bound, released and unbound, with failures in that step reported as well.
 */
package com.cyvotia.app347622.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.media.audio.AudioServiceClient;
import com.cyvotia.app347622.errors.ErrorReporter;

public class FeedLaunchActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.loading_screen);
			getWindow().setWindowAnimations(0);
			
			// Start everything up
			SystemManager.getInstance().start(this);
			// The database module is started explicitly after the manager's own start.
			SystemManager.getInstance().getDatabaseComponent().start(this);
	
	
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtras(getIntent().getExtras());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			String entryUrl = getIntent().getExtras().getString("id");
			// Fills entry_url from id only when entry_url is absent: extras {id="a"} gain
			// entry_url="a", while extras that already have entry_url keep their value.
			if (getIntent().getExtras().getString("entry_url") == null && entryUrl != null) {
				intent.putExtra("entry_url", entryUrl);
			}

			String feedUrl = getIntent().getExtras().getString("url");
								
			// A null "url" extra is passed on unchanged to loadFeed.
			SystemManager.getInstance().getFeedComponent().getFeedProvider().loadFeed(feedUrl, new FeedLaunchListener(this, intent));
			
		} catch (Exception e) {
			ErrorReporter.reportException(e);
			try {
				AudioServiceClient audioClient = new AudioServiceClient();
				audioClient.bindService();
				audioClient.release();
				audioClient.unbindService();
			} catch (Exception ie) {
				ErrorReporter.reportException(ie);
			}
		}
	}
	
}
