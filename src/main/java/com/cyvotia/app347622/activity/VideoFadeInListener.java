/*
 * Makes the given view visible when its animation starts, so the animation plays on a view that is
 * shown; the end and repeat callbacks do nothing.
 */
package com.cyvotia.app347622.activity;

import android.view.View;
import android.view.animation.Animation;

final class VideoFadeInListener implements Animation.AnimationListener {
    private VideoViewActivityNew activity;
    private View view;

    VideoFadeInListener(final VideoViewActivityNew activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }
}
