/*
 * After the player reports release, checks whether the activity's audio player is still playing.
 * Only in that case does it show the audio bar with the pause button visible and the spinner and
 * play button hidden.
 */
package com.cyvotia.app347622.activity;

import android.view.View;

final class AudioResumeCheckRunnable implements Runnable {
    private AudioPlayerCallback task;

    AudioResumeCheckRunnable(final AudioPlayerCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.audioPlayer.isPlaying()) {
            task.activity.showAudioBar();
            task.playButton.setVisibility(View.GONE);
            task.progressBar.setVisibility(View.GONE);
            task.pauseButton.setVisibility(View.VISIBLE);
        }
    }
}
