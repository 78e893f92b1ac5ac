/*
 * Once playback starts, hides the loading spinner and the play button and shows the pause button,
 * leaving the audio bar in its playing state.
 */
package com.cyvotia.app347622.activity;

import android.view.View;

final class AudioResetUiRunnable implements Runnable {
    private AudioPlayerCallback task;

    AudioResetUiRunnable(final AudioPlayerCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.progressBar.setVisibility(View.GONE);
        task.playButton.setVisibility(View.GONE);
        task.pauseButton.setVisibility(View.VISIBLE);
    }
}
