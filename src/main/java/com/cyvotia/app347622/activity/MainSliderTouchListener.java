/*
 * Touch handler for the main slider view that treats a press inside a given rectangle as a refresh
 * request. Only ACTION_DOWN events are examined. Their raw screen coordinates are logged when the
 * logger allows it and tested against the rectangle. A hit calls refresh on the activity and
 * consumes the event.
 */
package com.cyvotia.app347622.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app347622.modules.ErrorReportingModule;

final class MainSliderTouchListener implements View.OnTouchListener {
    private MainActivity activity;
    private Rect rect;

    MainSliderTouchListener(final MainActivity activity, final Rect rect) {
        this.activity = activity;
        this.rect = rect;
    }

    @Override
    public boolean onTouch(View sliderView, MotionEvent event) {
        // Moves and releases pass through unconsumed so the slider keeps its normal handling.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        if (ErrorReportingModule.getLogger().isLoggable()) {
            ErrorReportingModule.getLogger().info("Slider touch at [" + (int) event.getRawX() + "," + (int) event.getRawY() + "]");
        }

        // The test uses raw screen coordinates truncated to int, so the rectangle is compared in
        // screen space and a raw x of 120.9 is checked as 120.
        if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {


            if (ErrorReportingModule.getLogger().isLoggable()) {
                ErrorReportingModule.getLogger().info("Refresh touched");
            }

            activity.refresh();

            return true;
        }

        // Presses outside the rectangle are left for the view to handle.
        return false;
    }
}
