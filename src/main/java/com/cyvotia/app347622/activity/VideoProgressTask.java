package com.cyvotia.app347622.activity;

/**
 * Runs updateProgress on the UI thread for VideoProgressTimerTask.
 */
final class VideoProgressTask implements Runnable {
    private VideoProgressTimerTask timerTask;

    VideoProgressTask(VideoProgressTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.activity.updateProgress();
    }
}
