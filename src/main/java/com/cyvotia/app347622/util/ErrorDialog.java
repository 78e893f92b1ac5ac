/*
 * Shows an alert with the title "Error", an icon and a single OK button that dismisses it.
 */
package com.cyvotia.app347622.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.errors.ErrorReporter;

public final class ErrorDialog {

    public static final void showError(
            final Context forActivity,
            final CharSequence message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(forActivity);
            builder.setMessage(message)
                   .setTitle("Error")
                   .setIcon(R.drawable.error)
                   .setCancelable(false)
                   .setPositiveButton("OK", new DismissListener());
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
    }
}
