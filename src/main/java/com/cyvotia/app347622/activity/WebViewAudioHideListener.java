/*
 * Adds nothing to VideoFadeOutListener; only the constructor's activity type is narrowed to
 * WebViewActivity.
 */
package com.cyvotia.app347622.activity;

import android.view.View;

/**
 * Hides the audio bar when its slide-up ends, as the video screen's fade-out hides its controls.
 */
final class WebViewAudioHideListener extends VideoFadeOutListener {

    WebViewAudioHideListener(final WebViewActivity activity, final View view) {
        super(activity, view);
    }
}
