/*
 * Changes views, so it must run on the UI thread. The player it starts is the activity's
 * audioPlayer field, reached through the AudioPlayerCallback.
 */
package com.cyvotia.app347622.activity;

import android.view.View;

/**
 * Shows the playing controls, then starts the prepared player.
 */
final class AudioPlayRunnable implements Runnable {
    private AudioPlayerCallback task;

    AudioPlayRunnable(final AudioPlayerCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.progressBar.setVisibility(View.GONE);
        task.playButton.setVisibility(View.GONE);
        task.pauseButton.setVisibility(View.VISIBLE);
        task.activity.audioPlayer.play();
    }
}
