/*
 * Handles a map link by starting MapViewActivity with the entity's latitude, longitude and title
 * as extras. The intent is built from the given context and launched by the web view activity.
 */
package com.cyvotia.app347622.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.web.UrlHandler;

final class WebViewMapLinkListener implements UrlHandler {
    private WebViewActivity activity;
    private Entity entity;
    private Context context;


    public WebViewMapLinkListener(final WebViewActivity activity, final Context context, final Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public final void handleUrl(final String url) {
        Intent intent = new Intent(context, MapViewActivity.class);
        // The keys "lat", "long" and "caption" must match the ones MapViewActivity reads. Because
        // the entity is fixed at construction, every link opens the same location.
        intent.putExtra("lat", entity.getGeoPointLat());
        intent.putExtra("long", entity.getGeoPointLong());
        intent.putExtra("caption", entity.getTitle());
        activity.startActivity(intent);
    }
}
