/*
 * On ad load for the web view screen, adds the activity's adView to the given layout and only then
 * makes that layout visible; unlike the main screen, no content margin is changed.
 */
package com.cyvotia.app347622.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app347622.ads.AdLoadListener;

final class WebViewLayoutReadyListener implements AdLoadListener {
    private WebViewActivity activity;
    private LinearLayout layout;

    WebViewLayoutReadyListener(final WebViewActivity activity, final LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onAdLoaded() {
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
    }
}
