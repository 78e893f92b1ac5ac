/*
 * Reacts to a single player event and leaves the other handlers empty. It reaches the player
 * through the activity's audioPlayer field.
 */
package com.cyvotia.app347622.activity;

import com.cyvotia.app347622.media.audio.AudioPlaybackListener;

/**
 * Audio listener of the video screen: when its client connects, audio still playing is paused so
 * it does not play over the video. Other events are ignored.
 */
final class VideoAudioListener implements AudioPlaybackListener {
    private VideoViewActivityNew activity;

    VideoAudioListener(final VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onReleased() {
        // isPlaying is checked first, so pause is called only on a player that is playing, and a
        // stopped player is left as it is.
        if (activity.audioPlayer.isPlaying()) {
            activity.audioPlayer.pause();
        }
    }

    @Override
    public void onPlayProgress(float progress) {
    }

    @Override
    public void onBufferUpdate(float progress) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onError(String error) {
    }
}
