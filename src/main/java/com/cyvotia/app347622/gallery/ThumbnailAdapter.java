/*
 * Feed entry adapter whose rows are bare center-cropped ImageViews at a configured thumbnail size
 * scaled by screen density, with no text bound.
 */
package com.cyvotia.app347622.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.feed.FeedEntryAdapter;
import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.gallery.callback.ContextMessageCallback;
import com.cyvotia.app347622.ui.ViewHolder;

public final class ThumbnailAdapter extends FeedEntryAdapter {
	
	/**
	 * Both sizes are read from app properties, 64 when absent, before the constructor body scales
	 * them.
	 */
	private int thumbWidth = SystemManager.getInstance().getConfigComponent().
			getAppProperties().getInt("image.thumbnail.width", 64);
	private int thumbHeight = SystemManager.getInstance().getConfigComponent().
			getAppProperties().getInt("image.thumbnail.height", 64);
	public ThumbnailAdapter(Context context, ContextMessageCallback callback) {
		super(context, callback);
		
		final float scaleFactor = SystemManager.getInstance().getDisplayComponent().
			getDisplayMetrics().density;
		// The compound assignment truncates to int: 64 at density 1.5 gives 96, and at 1.33 gives
		// 85.
		thumbWidth *= scaleFactor;
		thumbHeight *= scaleFactor;
	}

	@Override
	public final View createView(final LayoutInflater inflater) {
		final ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The padding is 5 raw pixels, not scaled by density.
		imageView.setPadding(5, 5, 5, 5);
		return imageView;
	}
	
	@Override
	public final void initViewHolder(View view, ViewHolder holder) { }
	
	@Override
	public final void bindEntry(ViewHolder holder, Entity entry) { }

	@Override
	public final ImageView findImageView(View view) {
		// The row view is itself the ImageView, so no lookup is needed.
		return (ImageView) view;
	}
}
