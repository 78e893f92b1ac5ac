package com.cyvotia.app347622.modules;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.ads.AdLoadListener;
import com.cyvotia.app347622.ads.AdProvider;
import com.cyvotia.app347622.ads.webview.WebAdProvider;
import com.cyvotia.app347622.ads.image.ImageAdProvider;
import com.cyvotia.app347622.ads.millennial.MillennialAdProvider;
import com.cyvotia.app347622.util.NetworkUtils;
import com.cyvotia.app347622.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * The {@code AdsModule} provides ad integration.  This class provides binding of Ad providers to
 * ad views according to the current configuration.
 * 
 */
public final class AdsModule extends BaseModule {
	
	/**
	 * Keyed by the configured ad type string. An unknown or missing type finds no provider.
	 */
	private final Map providers = new TreeMap();
	
	private boolean adsEnabled = true;
	
	@Override
	protected boolean initialize(Context context) {
		
		// register the ad providers by ad type
		this.providers.put("debug", new ImageAdProvider());
		this.providers.put("millennial", new MillennialAdProvider());
		this.providers.put("custom", new WebAdProvider());

		// determine whether ads are enabled
		this.adsEnabled = SystemManager.getInstance().getConfigComponent().getConfigManager().getBoolean("ads.enabled")
				&& !StringUtil.isNullText(SystemManager.getInstance().getConfigComponent().getConfig().getAdType())
				&& NetworkUtils.isOnline(context);
		
		// Reports started even when ads are off, so callers check isAdsEnabled. Online status is
		// sampled once here and does not follow later changes.
		return true;
	}

	/**
	 * Loads the ad associated with the default ad type.
	 * 
	 * @param view View to bind the ad to
	 * @param listener Listener interested in the ad binding
	 */
	public void bindAd(View view, AdLoadListener listener) {
		
		
		// The ad type is re-read on each call. With no matching provider nothing is bound and the
		// listener receives no call.
		AdProvider provider = getProvider(SystemManager.getInstance().getConfigComponent().getConfig().getAdType());
		if (provider != null) {
			provider.loadAd(view, listener);
		}
	}
	
	/**
	 * Creates a view for the current view type.
	 * 
	 * @return Ad view or an empty view if the ad provider cannot be found
	 */
	public View createAdView(Activity activity) {
		
		AdProvider provider = getProvider(SystemManager.getInstance().getConfigComponent().getConfig().getAdType());
		// A plain View keeps the layout slot filled when no provider matches.
		return (provider != null) ? provider.createView(activity) : new View(activity);
	}

	/**
	 * Retrieves the ad provider associated with the specified key.
	 * 
	 * @param adType Ad type key
	 */
	private AdProvider getProvider(String adType) {
		// A TreeMap throws on a null key, so a config without an ad type is looked up as no provider.
		return (adType == null) ? null : (AdProvider) providers.get(adType);
	}
	
	/**
	 * Determines whether ads are currently enabled.
	 * 
	 * @return {@code true} when enabled; {@code false} otherwise
	 */
	public boolean isAdsEnabled() {
		return this.adsEnabled;
	}
}
