/*
 * Calls hideControls on the activity held by its VideoHideTimerTask. The timer task posts this
 * runnable through runOnUiThread.
 */
package com.cyvotia.app347622.activity;

/**
 * Runs hideControls on the UI thread for VideoHideTimerTask.
 */
final class VideoHideRunnable implements Runnable {
    private VideoHideTimerTask timerTask;

    VideoHideRunnable(VideoHideTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.activity.hideControls();
    }
}
