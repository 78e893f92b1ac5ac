package com.cyvotia.app347622.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app347622.ads.AdLoadListener;

final class AdLayoutCallback implements AdLoadListener {

	private PhoneGapTabActivity activity;
	private LinearLayout layout;

	AdLayoutCallback(PhoneGapTabActivity inactivity, LinearLayout inlayout) {
		activity = inactivity;
		layout = inlayout;
	}

	@Override
	public final void onAdLoaded() {
		// activity.adView is read when the ad loads; the layout stays hidden until then.
		layout.addView(activity.adView);
		layout.setVisibility(View.VISIBLE);
	}

}
