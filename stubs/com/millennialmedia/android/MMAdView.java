// Stand-in for the Millennial Media ad SDK's MMAdView (ad service, not rebuilt): a plain placeholder banner,
// no network.
package com.millennialmedia.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Hashtable;

public class MMAdView extends TextView {
	private final String apid;
	private final String adType;

	/**
	 * refreshInterval and ready are ignored, while the SDK's banner refreshes its ad on that
	 * interval.
	 */
	public MMAdView(Activity activity, String apid, String adType, int refreshInterval, boolean ready,
			Hashtable<String, String> metadata) {
		super(activity);
		this.apid = apid;
		this.adType = adType;
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(40, 40, 120));
		setTextColor(Color.WHITE);
		if (metadata != null && metadata.get("height") != null) {
			setMinimumHeight(Integer.parseInt(metadata.get("height")));
		}
	}

	public void callForAd() {
		setText("Ad placeholder (" + adType + ", " + apid + ")");
	}
}
