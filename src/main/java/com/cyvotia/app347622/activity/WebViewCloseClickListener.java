/*
 * Click handler that reads WebViewActivity.audioBarShown on every click and calls hideAudioBar
 * only while that flag is true, so a click while the bar is hidden does nothing.
 */
package com.cyvotia.app347622.activity;

import android.view.View;

final class WebViewCloseClickListener implements View.OnClickListener {
    private WebViewActivity activity;

    /**
     * Hides the audio bar on close, and only when it is showing.
     */
    WebViewCloseClickListener(final WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View v) {
        // hide audio bar
        if (activity.audioBarShown) {
            activity.hideAudioBar();
        }
    }
}
