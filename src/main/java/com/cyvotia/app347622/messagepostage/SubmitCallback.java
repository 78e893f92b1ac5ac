/*
 * Receives the task's outcome on the main thread and updates the activity held by the
 * SubmitClickListener. On success it removes the progress dialog, shows the success notice, and
 * clears the text and the attachment. On failure it stores the code and rebuilds the error dialog.
 */
package com.cyvotia.app347622.messagepostage;

import android.view.View;

import com.cyvotia.app347622.Listener;

final class SubmitCallback implements Listener {

    private SubmitClickListener submitter;

    SubmitCallback(SubmitClickListener submitter) { this.submitter = submitter; }

    @Override
    public final void onComplete() {
        submitter.activity.removeDialog(3);
        submitter.activity.showDialog(4);
        submitter.activity.messageTextEditor.setText("");
        submitter.activity.attachmentFile = null;
        submitter.activity.attachmentIndicator.setVisibility(View.GONE);
    }

    @Override
    public final void onFailure(int errorCode) {
        submitter.activity.errorCode = errorCode;
        submitter.activity.removeDialog(3);
        // Removing dialog 5 first forces onCreateDialog to rebuild it with the new errorCode.
        submitter.activity.removeDialog(5);
        submitter.activity.showDialog(5);
    }
}
