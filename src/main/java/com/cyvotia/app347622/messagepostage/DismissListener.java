/*
 * Closes a notification dialog when its single button is pressed; the stored activity is never
 * read, so only the dialog passed in is touched.
 */
package com.cyvotia.app347622.messagepostage;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    private MessagePostageActivity activity;

    DismissListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
