package com.cyvotia.app347622.activity;

import java.util.TimerTask;

/**
 * TimerTask runs on the timer's thread, so the progress update is posted to the UI thread.
 */
final class VideoProgressTimerTask extends TimerTask {
    final VideoViewActivityNew activity;

    VideoProgressTimerTask(final VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new VideoProgressTask(this));
    }
}
