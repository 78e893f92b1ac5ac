/*
 * Starts a submission when the submit button is tapped. It shows the progress dialog, then runs a
 * MessageSubmitTask with the activity's URL, current text and attachment. The task reports to a
 * SubmitCallback, which reaches the activity through this listener's field.
 */
package com.cyvotia.app347622.messagepostage;

import android.view.View;

import com.cyvotia.app347622.util.NetworkUtils;

final class SubmitClickListener implements View.OnClickListener {

    final MessagePostageActivity activity;

    SubmitClickListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SubmitCallback callback = new SubmitCallback(this);
        activity.showDialog(3);

        String message = activity.messageTextEditor.getText().toString();
        MessageSubmitTask task = new MessageSubmitTask
                                    (activity.url, message, activity.attachmentFile, callback);
        if (activity.customHttpClient) {
            // Only replaces the task's default client when the activity's untrusted-SSL setting is
            // on.
            task.setHttpClient(NetworkUtils.createHttpClient());
        }
        task.execute();
    }
}
