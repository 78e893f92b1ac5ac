/*
 * Toggles video playback on click: a playing video is paused and the button shows the play icon;
 * otherwise playback starts and the button shows the pause icon.
 */
package com.cyvotia.app347622.activity;

import android.view.View;

import com.cyvotia.app347622.R;

final class VideoPlayPauseListener implements View.OnClickListener {
    private VideoViewActivityNew activity;

    VideoPlayPauseListener(final VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks have no effect unless the controls are showing and the activity's bufferReady
        // flag is set.
        if (activity.controlsVisible && activity.bufferReady) {
            if (activity.videoView.isPlaying()) {
                activity.videoView.pause();
                activity.playButton.setImageResource(R.drawable.play_icon);
            } else {
                activity.videoView.start();
                activity.playButton.setImageResource(R.drawable.pause_icon);
            }
        }
    }
}
