/*
 * Sets its view to GONE when the animation ends, so the faded view also leaves the layout and
 * stops taking touches. Start and repeat do nothing. WebViewAudioHideListener reuses this
 * behaviour.
 */
package com.cyvotia.app347622.activity;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view when its fade-out ends.
 */
class VideoFadeOutListener implements Animation.AnimationListener {
    private View view;

    VideoFadeOutListener(final Activity activity, final View view) {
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
