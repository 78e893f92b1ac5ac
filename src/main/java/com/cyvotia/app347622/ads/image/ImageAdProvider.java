/*
 * Shows a bundled banner image as the ad: createView builds an ImageView holding the drawable, and
 * loadAd has nothing to fetch, so it reports success straight away.
 */
package com.cyvotia.app347622.ads.image;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.ads.AdLoadListener;
import com.cyvotia.app347622.ads.AdProvider;

/**
 * Simple ad implementation showing a static banner image.
 */
public final class ImageAdProvider implements AdProvider {

	@Override
	public View createView(final Activity activity) {
		final ImageView imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.banner);
		return imageView;
	}

	@Override
	public void loadAd(final View view, final AdLoadListener listener) {
		// A null listener is allowed, and the view argument is not used.
		if (listener != null) {
			listener.onAdLoaded();
		}
	}
}
