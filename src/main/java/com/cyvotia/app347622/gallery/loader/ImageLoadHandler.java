/*
 * Runs when a gallery image has loaded: it looks the URL up in the shared image cache, shows a
 * usable drawable and its caption, and switches the ViewFlipper to the image child or the error
 * child. The latest result, or null on a miss, is kept in a static field shared by all handlers,
 * so recycleCachedDrawable can free its bitmap later.
 */
package com.cyvotia.app347622.gallery.loader;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.image.cache.ImageCacheRef;
import com.cyvotia.app347622.messaging.MessageHandler;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.ui.SafeBitmapDrawable;

public final class ImageLoadHandler implements MessageHandler {
	
	private static SafeBitmapDrawable cachedDrawable;
	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String imageUrl;
	private String captionText;

	public ImageLoadHandler(final ViewFlipper flipper, final ImageView imageView,
			final TextView captionView, final String imageUrl,
			final String captionText) {
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.imageUrl = imageUrl;
		this.captionText = captionText;
	}

	@Override
	public void handleMessage(final BaseActivity activity, final Message msg) {
		ErrorReportingModule.getLogger().info("Image [" + imageUrl + "] loaded");

		// child 1 shows the image, child 2 the error state
		int viewIndex = 2;
		ImageCacheRef cacheRef = (ImageCacheRef) SystemManager.getInstance().getImageComponent()
			.getImageCache().get(imageUrl);
		// Reset on a miss, so an image loaded by an earlier handler is not shown for this url.
		cachedDrawable = cacheRef != null ? cacheRef.createDrawable(activity) : null;
		// A drawable whose bitmap was already recycled counts as a miss and leads to the error
		// child.
		if (cachedDrawable != null && !cachedDrawable.isBitmapRecycled()) {
			imageView.setImageDrawable(cachedDrawable);
			// The caption view is optional.
			if (captionView != null) {
				captionView.setText(captionText);
			}
			viewIndex = 1;
		} else {
			ErrorReportingModule.getLogger().error("No valid reference for image [" + imageUrl + "]");
		}

		flipper.setDisplayedChild(viewIndex);
	}
	
	/**
	 * Frees only the latest drawable's bitmap and leaves the field set; call it only once no view
	 * still draws that drawable, since drawing a recycled bitmap fails.
	 */
	public static void recycleCachedDrawable() {
		if (cachedDrawable != null) {
			cachedDrawable.getBitmap().recycle();
			System.gc();
		}
	}
}
