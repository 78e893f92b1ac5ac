/*
 * Opens AlbumImageActivity for a tapped thumbnail, passing the entry's image URL and title as the
 * "url" and "caption" extras.
 */
package com.cyvotia.app347622.gallery.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app347622.activity.AlbumImageActivity;
import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.gallery.ThumbnailAdapter;

public final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	
	private Context context;
	
	public GalleryItemClickListener(final Context context) {
		this.context = context;
	}
	
	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		// The list must be backed by a ThumbnailAdapter, or the cast fails; position indexes its
		// entries list directly.
		final ThumbnailAdapter adapter = (ThumbnailAdapter) parent.getAdapter();
		final Entity entry = (Entity) adapter.getEntries().get(position);
		final Intent intent = new Intent(context, AlbumImageActivity.class);
		intent.putExtra("url", entry.getImageUrl());
		intent.putExtra("caption", entry.getTitle());
		context.startActivity(intent);
	}
}
