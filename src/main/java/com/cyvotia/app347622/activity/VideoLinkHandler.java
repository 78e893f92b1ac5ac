/*
 * Handles a video link by opening VideoViewActivityNew with the entity's playable video URL as the
 * "url" extra. The intent is built with the given context and started from the web view activity.
 */
package com.cyvotia.app347622.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.web.UrlHandler;

final class VideoLinkHandler implements UrlHandler {
    private WebViewActivity activity;
    private Entity entity;
    private Context context;

    public VideoLinkHandler(final WebViewActivity activity, final Context context, final Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public final void handleUrl(final String url) {
        Intent intent = new Intent(context, VideoViewActivityNew.class);
        // The entity is fixed at construction, so every link handled by this instance opens the
        // same video.
        intent.putExtra("url", entity.getPlayableVideoUrl());
        activity.startActivity(intent);
    }
}
