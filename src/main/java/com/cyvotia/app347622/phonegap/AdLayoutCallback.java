/*
 * Ad load listener that, once an ad has loaded, puts the activity's ad view into the given layout
 * and makes that layout visible.
 */
package com.cyvotia.app347622.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app347622.ads.AdLoadListener;

final class AdLayoutCallback implements AdLoadListener {

	private PhoneGapTabActivity activity;
	private LinearLayout layout;

	AdLayoutCallback(PhoneGapTabActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final void onAdLoaded() {
		layout.addView(activity.adView);
		layout.setVisibility(View.VISIBLE);
	}

}
