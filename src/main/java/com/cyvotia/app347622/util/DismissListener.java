/*
 * A button listener that only dismisses the dialog it was clicked in; ErrorDialog uses it for its
 * OK button.
 */
package com.cyvotia.app347622.util;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    private Marker callback = null;

    @Override
    public final void onClick(
            final DialogInterface dialog,
            final int button) {
        dialog.dismiss();
    }

}
