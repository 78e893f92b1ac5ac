package com.cyvotia.app347622.activity;

import android.widget.SeekBar;

/**
 * Seeks the video when the user releases the seek bar. Polling and auto-hide are paused during the
 * drag.
 */
final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private VideoViewActivityNew activity;

    VideoSeekBarListener(final VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // do nothing here, as we still want to wait until we receive the value after the seek
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // when they start to move the slider, it means that they're seeking, so we won't want the control
        //  bar to just disappear on them
        activity.cancelHideTask();

        // if we're playing, pause the progress polling while the user seeks
        if (activity.controlsVisible && activity.videoView.isPlaying()) {
            activity.videoController.pausePolling();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // find out the value of the seek bar and seekto that position on the video
        if (activity.controlsVisible) {
            // Example: progress 30 of max 100 over a duration of 120000 seeks to 36000.
            final float percent = (float) seekBar.getProgress() / (float) seekBar.getMax();
            final int newPosition = (int) (percent * activity.videoView.getDuration());
            activity.videoView.seekTo(newPosition);

            // if we're still playing after our seek, resume polling of the time
            if (activity.videoView.isPlaying()) {
                activity.videoController.resumePolling();
            }

            // set the hide controls task
            activity.scheduleHide();
        }
    }
}
