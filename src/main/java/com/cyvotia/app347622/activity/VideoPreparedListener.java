/*
 * Once the media player has prepared the video, creates a VideoBufferListener from this listener
 * and the activity's video view, then stores it as the activity's videoController and starts it.
 */
package com.cyvotia.app347622.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    /**
     * Package-visible so other classes in the package can read the activity, seek bar and dialog
     * given here.
     */
    final VideoViewActivityNew activity;
    final SeekBar seekBar;
    final ProgressDialog dialog;

    VideoPreparedListener(final VideoViewActivityNew activity,
                          final SeekBar seekBar,
                          final ProgressDialog dialog) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.dialog = dialog;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Each prepare replaces the activity's previous controller with a new one before starting
        // it.
        activity.videoController = new VideoBufferListener(this, activity.videoView);
        activity.videoController.start();
    }
}
