/*
 * Click handler for the audio bar's pause button: it pauses the host WebViewActivity's audio
 * client, and does nothing while the host reports its audio bar as hidden.
 */
package com.cyvotia.app347622.activity;

import android.view.View;

/**
 * Pauses the current service
 */
final class PauseClickListener implements View.OnClickListener {
    /**
     * needed to get audio player
     */
    private WebViewActivity host;

    PauseClickListener(final WebViewActivity aHost) {
        host = aHost;
    }

    @Override
    public final void onClick(final View v) {
        // pause it!
        if (host.audioBarShown) {
            host.audioPlayer.pause();
        }
    }
}
