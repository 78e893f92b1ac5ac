/*
 * Whenever the custom image view reports a layout change, passes that view and the rectangle to
 * MainActivity's static initSliderHotAreas, the same call the drawer listeners make.
 */
package com.cyvotia.app347622.activity;

import android.graphics.Rect;

import com.cyvotia.app347622.ui.CustomImageView;

final class MainLayoutListener implements CustomImageView.OnLayoutListener {
    private MainActivity activity;
    private CustomImageView view;
    private Rect rect;

    MainLayoutListener(final MainActivity activity, final CustomImageView view, final Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }

    @Override
    public final void onLayoutChanged() {
        MainActivity.initSliderHotAreas(view, rect);
    }
}
