/*
 * A SlidingDrawer that keeps the platform's interception logic but replaces its touch handling.
 * onTouchEvent only logs and claims the event, so the base drawer's own touch handling never runs.
 */
package com.cyvotia.app347622.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app347622.modules.ErrorReportingModule;

public class CustomSlidingDrawer extends SlidingDrawer {
    public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    // Consumes every touch without passing it to the drawer
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ErrorReportingModule.getLogger().debug("CustomSlidingDrawer touched");
        // Returning true tells the framework the event was consumed, so the view keeps receiving
        // the rest of the gesture.
        return true;
    }
}
