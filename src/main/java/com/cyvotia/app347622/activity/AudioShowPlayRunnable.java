/*
 * When playback pauses, swaps the audio bar's controls so that the play button shows and the pause
 * button is hidden.
 */
package com.cyvotia.app347622.activity;

import android.view.View;

final class AudioShowPlayRunnable implements Runnable {
    private AudioPlayerCallback task;

    AudioShowPlayRunnable(final AudioPlayerCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.playButton.setVisibility(View.VISIBLE);
        task.pauseButton.setVisibility(View.GONE);
    }
}
