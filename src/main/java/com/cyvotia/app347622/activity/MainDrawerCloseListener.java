/*
 * When the sliding drawer finishes closing, passes the image view and rectangle to MainActivity's
 * static initSliderHotAreas. The same call also runs on drawer open and on image layout changes.
 */
package com.cyvotia.app347622.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app347622.ui.CustomImageView;

final class MainDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    private MainActivity activity;
    private CustomImageView view;
    private Rect rect;

    MainDrawerCloseListener(final MainActivity activity, final CustomImageView view, final Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }

    @Override
    public final void onDrawerClosed() {
        MainActivity.initSliderHotAreas(view, rect);
    }
}
