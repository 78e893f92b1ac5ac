/*
 * Finishes the video activity whenever the dialog it is attached to is cancelled, so cancelling
 * the dialog also leaves the screen.
 */
package com.cyvotia.app347622.activity;

import android.content.DialogInterface;

final class VideoCancelListener implements DialogInterface.OnCancelListener {
    private VideoViewActivityNew activity;

    VideoCancelListener(final VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
