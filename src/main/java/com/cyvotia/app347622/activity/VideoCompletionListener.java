/*
 * When the video reaches its end, rewinds the video view to the start and switches the play button
 * back to the play icon, ready for another play.
 */
package com.cyvotia.app347622.activity;

import android.media.MediaPlayer;

import com.cyvotia.app347622.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private VideoViewActivityNew activity;

    VideoCompletionListener(final VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.videoView.seekTo(0);
        activity.playButton.setImageResource(R.drawable.play_icon);
    }
}
