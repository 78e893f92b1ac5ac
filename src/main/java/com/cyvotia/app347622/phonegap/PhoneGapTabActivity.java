/*
 * Full-screen tab activity that shows one tab hosting PhoneGapActivityGroup with this activity's
 * intent extras, titles its slider with the optional section extra, and wires up the section list
 * so that picking a section finishes it with that section's result. When ads are enabled it
 * creates an ad view, which an AdLayoutCallback puts into the ad_marker layout once loaded;
 * onDestroy detaches and destroys that view.
 */
package com.cyvotia.app347622.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.section.SectionListSetup;

public class PhoneGapTabActivity extends TabActivity {

	View adView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phonegap_view);

		// Zero window animations, together with overridePendingTransition(0, 0) on back, keep
		// transitions instant.
		getWindow().setWindowAnimations(0);
		
		String section = getIntent().getExtras().getString("section");
		
		if(section != null)
			((TextView)findViewById(R.id.slider_text)).setText(section);

		final TabHost tabHost = getTabHost();
		
		Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
		intent.putExtras(getIntent().getExtras());
		tabHost.addTab(tabHost
				.newTabSpec("PhoneGapActivityGroup")
				.setIndicator("PhoneGapActivityGroup",
						getResources().getDrawable(R.drawable.icon))
				.setContent(intent));
		
		tabHost.setCurrentTab(0);

		LinearLayout l = (LinearLayout) findViewById(R.id.ad_marker);

		if (SystemManager.getInstance().getAdComponent().isAdsEnabled()) {
			adView = SystemManager.getInstance().getAdComponent().createAdView(this);

			AdLayoutCallback callback = new AdLayoutCallback(this, l);
			SystemManager.getInstance().getAdComponent().bindAd(adView, callback);
		}

		// adView is still null here when ads are disabled.
		PhoneGapResultHandler resultHandler = new PhoneGapResultHandler(this, adView);
		SectionListSetup.setupSectionList(this, resultHandler);

	}

	
	@Override
	protected void onDestroy() {
		// Detach the ad view from its parent before destroying it, and release WebView resources
		// when it is one.
		if(adView != null){
			ViewGroup parentView = (ViewGroup)adView.getParent();
			if(parentView != null)
				parentView.removeView(adView);
			if(adView instanceof WebView)
				((WebView)adView).destroy();
			
			adView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
		//Don't call super, because we need
		//a custom transition
	}
}
