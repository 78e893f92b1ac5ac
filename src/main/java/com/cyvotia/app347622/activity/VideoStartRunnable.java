/*
 * Reaches everything through task.owner. The owner's dialog is dismissed first, then the
 * activity's VideoView starts, and the play button switches to the pause icon because video is now
 * playing.
 */
package com.cyvotia.app347622.activity;

import com.cyvotia.app347622.R;

/**
 * Runs on the UI thread once buffering is done. It starts playback and shows the controls with
 * auto-hide.
 */
final class VideoStartRunnable implements Runnable {
    private VideoBufferListener task;

    VideoStartRunnable(final VideoBufferListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.dialog.dismiss();
        task.owner.activity.videoView.start();
        task.owner.activity.showControls();
        task.owner.activity.scheduleHide();
        task.owner.activity.playButton.setImageResource(R.drawable.pause_icon);
    }
}
