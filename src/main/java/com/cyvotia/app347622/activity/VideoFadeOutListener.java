package com.cyvotia.app347622.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view when its fade-out ends.
 */
final class VideoFadeOutListener implements Animation.AnimationListener {
    private VideoViewActivityNew activity;
    private View view;

    VideoFadeOutListener(final VideoViewActivityNew activity, final View view) {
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
