/*
 * Each time the timer fires, it posts a VideoHideRunnable so the activity's controls are hidden on
 * the UI thread.
 */
package com.cyvotia.app347622.activity;

import java.util.TimerTask;

/**
 * TimerTask runs on the timer's thread, so hiding the controls is posted to the UI thread.
 */
final class VideoHideTimerTask extends TimerTask {
    /**
     * Package-visible so VideoHideRunnable can reach the activity.
     */
    final VideoViewActivityNew activity;

    VideoHideTimerTask(final VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new VideoHideRunnable(this));
    }
}
