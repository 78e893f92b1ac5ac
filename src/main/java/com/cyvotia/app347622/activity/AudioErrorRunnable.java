/*
 * Runs on the UI thread after an audio failure: hides the callback's loading spinner, then shows
 * an error dialog with the audio error text on the callback's activity.
 */
package com.cyvotia.app347622.activity;

import android.view.View;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.util.ErrorDialog;

final class AudioErrorRunnable implements Runnable {
    private AudioPlayerCallback task;

    AudioErrorRunnable(final AudioPlayerCallback task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.progressBar.setVisibility(View.GONE);
        ErrorDialog.showError(task.activity, task.activity.getText(R.string.audio_error_message));
    }
}
