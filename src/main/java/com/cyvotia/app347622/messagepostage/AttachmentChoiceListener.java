/*
 * Handles a tap in the attachment source dialog by comparing the chosen label with the gallery
 * label. A match launches the image picker with request code 1; anything else launches the camera
 * with request code 0. MessagePostageActivity.onActivityResult tells the two sources apart by
 * those codes. The camera is told to write into the activity's cameraPictureFile, so onCreate must
 * have set that field before this dialog can open.
 */
package com.cyvotia.app347622.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachmentChoiceListener implements DialogInterface.OnClickListener {

    private MessagePostageActivity activity;
    private CharSequence[] choices;
    private String fromGallery;

    AttachmentChoiceListener(MessagePostageActivity activity, CharSequence[] items, String fromGallery) {
        this.activity = activity;
        this.choices = items;
        this.fromGallery = fromGallery;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        // The choice is matched by label text, not by position, against the same array given to
        // setItems.
        if (choices[item].equals(fromGallery)) {
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );
            activity.startActivityForResult(i, 1);
        } else {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full picture to this file URI rather than returning it in the
            // result.
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraPictureFile));
            activity.startActivityForResult(i, 0);
        }
    }
}
