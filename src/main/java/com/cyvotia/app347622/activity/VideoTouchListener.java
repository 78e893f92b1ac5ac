package com.cyvotia.app347622.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any press shows the controls and restarts their auto-hide.
 */
final class VideoTouchListener implements View.OnTouchListener {
    private VideoViewActivityNew activity;

    VideoTouchListener(final VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // if this is an ACTION DOWN event, show the controls and schedule a hide task
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showControls();
            activity.scheduleHide();
        }

        // the event is not consumed here
        return false;
    }
}
