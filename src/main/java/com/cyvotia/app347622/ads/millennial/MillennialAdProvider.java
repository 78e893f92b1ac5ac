/*
 * Builds a Millennial Media banner view sized from app properties and the display, then asks it
 * for an ad. createView fills a MillennialAdConfig with the configured ad tag, the ad type, a
 * ready flag and width/height metadata, and hands those values to the MMAdView constructor. loadAd
 * must get that same view back, since it casts to MMAdView.
 */
package com.cyvotia.app347622.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.ads.AdLoadListener;
import com.cyvotia.app347622.ads.AdProvider;
import com.cyvotia.app347622.config.AppProperties;
import com.cyvotia.app347622.util.DensityUtil;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

/**
 * Millennial ad implementation.
 */
public final class MillennialAdProvider implements AdProvider {

	@Override
	public View createView(final Activity activity) {
		final MillennialAdConfig config = new MillennialAdConfig();
		final AppProperties props = SystemManager.getInstance()
			.getConfigComponent().getAppProperties();

		//Check for Millennial Banner Ad Setting
    	final String adType = props.getOrDefault("ads.millennial.type", "MMBannerAdTop");
    	// Raw banner height, 53 when the property is absent, passed through DensityUtil.dpToPx
    	// below.
    	final int rawHeight = props.getInt("ads.raw.height", 53);

    	final String apid = SystemManager.getInstance().getConfigComponent()
    		.getConfig().getAdTag();
		config.setApid(apid);
		config.setAdType(adType);
		config.markReady();
		
		final Hashtable<String, String> adParams = new Hashtable<String, String>();
		// The width spans the full display width in pixels.
		adParams.put("width",
				String.valueOf(
						SystemManager.getInstance().getDisplayComponent().getDisplayMetrics().widthPixels));
		adParams.put("height", String.valueOf(DensityUtil.dpToPx(rawHeight)));
		config.setMetadata(adParams);
		
	    return new MMAdView(activity, config.getApid(), config.getAdType(),
	    		config.getRefreshInterval(), config.isReady(), config.getMetadata());
	}
	
	@Override
	public void loadAd(final View view, final AdLoadListener listener) {
		MMAdView mmView = (MMAdView) view;
		mmView.callForAd();
		
		// The listener runs right after callForAd returns, within this same call.
		if (listener != null) {
			listener.onAdLoaded();
		}
	}
}
