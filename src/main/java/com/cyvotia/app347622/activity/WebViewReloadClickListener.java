package com.cyvotia.app347622.activity;

import android.view.View;

final class WebViewReloadClickListener implements View.OnClickListener {
    private WebViewActivity activity;

    /**
     * Hides the audio bar on reload, and only when it is showing.
     */
    WebViewReloadClickListener(final WebViewActivity webViewActivity) {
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
