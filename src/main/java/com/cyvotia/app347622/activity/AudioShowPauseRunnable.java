/*
 * Makes the same view changes as AudioPlayRunnable but calls no player method. It changes views,
 * so it must run on the UI thread.
 */
package com.cyvotia.app347622.activity;

import android.view.View;

/**
 * Resumed state: progressBar and play are hidden, pause is shown.
 */
final class AudioShowPauseRunnable implements Runnable {
    private AudioPlayerCallback task;

    AudioShowPauseRunnable(final AudioPlayerCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.progressBar.setVisibility(View.GONE);
        task.playButton.setVisibility(View.GONE);
        task.pauseButton.setVisibility(View.VISIBLE);
    }
}
