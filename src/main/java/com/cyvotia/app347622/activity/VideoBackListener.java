/*
 * Click handler for the video back control that calls the activity's onBackPressed, but only while
 * the playback controls are visible.
 */
package com.cyvotia.app347622.activity;

import android.view.View;

final class VideoBackListener implements View.OnClickListener {
    private VideoViewActivityNew activity;

    VideoBackListener(final VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // route this to the onBackPressed method
        if (activity.controlsVisible) {
            activity.onBackPressed();
        }
    }
}
