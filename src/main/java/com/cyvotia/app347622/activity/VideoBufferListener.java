/*
 * Bridges VideoProgressThread callbacks onto the owning VideoPreparedListener's seek bar and its
 * VideoViewActivityNew. Playback progress moves the bar. Buffer updates set the secondary progress
 * and either let playback start once or post a buffering update to the UI thread.
 */
package com.cyvotia.app347622.activity;

import android.widget.VideoView;

import com.cyvotia.app347622.media.video.VideoProgressThread;
import com.cyvotia.app347622.modules.ErrorReportingModule;

/**
 * Notifies the activity when we have received data from the buffer.
 */
final class VideoBufferListener extends VideoProgressThread {
    /**
     * parent player
     */
    final VideoPreparedListener owner;

    VideoBufferListener(final VideoPreparedListener aPlayer, final VideoView aView) {
        super(aView);
        owner = aPlayer;
    }

    @Override
    public final void onProgress(final float currentPercent) {
        // set position
        int seekPos = (int) (owner.seekBar.getMax() * currentPercent);
        // currentPercent is used as a fraction here: with a max of 1000 and a value of 0.25, the
        // bar moves to 250.
        owner.seekBar.setProgress(seekPos);
    }

    @Override public final void onBufferUpdate (final float currentPercent) {
        // log it
        ErrorReportingModule.getLogger().info("Video buffer at " + currentPercent);

        // ready once no buffer wait is configured or more than 10 percent is buffered
        if (!owner.activity.bufferReady && ((owner.activity.bufferPercent <= 0) || (currentPercent > 10))) {
            // cool!
            // set as ready!
            owner.activity.bufferReady = true;

            // run the ready handler on the ui thread
            owner.activity.runOnUiThread(new VideoStartRunnable(this));
        } else {
            // we have to wait!
            float fakePercent = ((currentPercent / 10) * 100); // 25% at 2.5%, and 100% at 10%
            // Scales the 0 to 10 span to a 0 to 100 display. Once bufferReady is already true,
            // every later update also lands in this branch.
            owner.activity.runOnUiThread(new VideoBufferingRunnable(this, fakePercent));
        }

        // set secondary progress (we got the buffer)
        int secPos = (int) (owner.seekBar.getMax() * (currentPercent / 100));
        // Here currentPercent is on a 0 to 100 scale: 2.5 on a max of 1000 gives 25.
        owner.seekBar.setSecondaryProgress(secPos);
    }
}
