/*
 * Switches the audio bar to its stopped look by showing play and hiding pause. It changes views,
 * so it must run on the UI thread.
 */
package com.cyvotia.app347622.activity;

import android.view.View;

/**
 * Mini handler to show and hide the appropriate views in the audio bar
 */
final class AudioCompletedRunnable implements Runnable {
    /**
     * Audio bar views
     */
    private AudioPlayerCallback audioBarViews;

    /**
     * Keeps the AudioPlayerCallback whose button fields it toggles.
     */
    AudioCompletedRunnable(final AudioPlayerCallback views) {
        audioBarViews = views;
    }

    @Override
    public final void run() {
        // show play, hide pause
        audioBarViews.playButton.setVisibility(View.VISIBLE);
        audioBarViews.pauseButton.setVisibility(View.GONE);
    }
}
