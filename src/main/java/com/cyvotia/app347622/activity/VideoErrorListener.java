/*
 * Handles a media player error by dismissing the progress dialog and showing the video error
 * message in an error dialog on the video activity.
 */
package com.cyvotia.app347622.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.util.ErrorDialog;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private VideoViewActivityNew activity;
    private ProgressDialog dialog;

    VideoErrorListener(final VideoViewActivityNew activity, final ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        dialog.dismiss();
        ErrorDialog.showError(activity, activity.getText(R.string.video_error_message));
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
