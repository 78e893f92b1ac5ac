/*
 * Click handler that checks WebViewActivity.audioBarShown at click time. When the flag is set, it
 * calls play on the activity's audioPlayer; when the bar is hidden, the click is ignored.
 */
package com.cyvotia.app347622.activity;

import android.view.View;

/**
 * Plays audio on a play tap, but only while the audio bar is shown.
 */
final class WebViewPlayClickListener implements View.OnClickListener {
    private WebViewActivity activity;

    WebViewPlayClickListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // if audio bar is visible, play the loaded audio
        if (activity.audioBarShown) {
            activity.audioPlayer.play();
        }
    }
}
