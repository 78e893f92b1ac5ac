package com.cyvotia.app347622.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the audio bar when its slide-up ends.
 */
final class WebViewAudioHideListener implements Animation.AnimationListener {
    private WebViewActivity activity;
    private View view;

    WebViewAudioHideListener(final WebViewActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
