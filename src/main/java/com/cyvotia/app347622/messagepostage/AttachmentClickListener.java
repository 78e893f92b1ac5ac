/*
 * Opens the attachment source dialog when the attachment button is tapped; id 2 is the id that
 * MessagePostageActivity.onCreateDialog builds as that dialog.
 */
package com.cyvotia.app347622.messagepostage;

import android.view.View;

final class AttachmentClickListener implements View.OnClickListener {

    private MessagePostageActivity activity;

    AttachmentClickListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDialog(2);
    }
}
