/*
 * Enables the submit button only while the text contains a non-whitespace character, the same rule
 * MessageSubmitTask enforces when it is constructed. Only afterTextChanged acts; the other two
 * callbacks are empty.
 */
package com.cyvotia.app347622.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class SubmitEnableWatcher implements TextWatcher {

    private MessagePostageActivity activity;

    SubmitEnableWatcher(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String content = editable.toString();
        // For example, "   " trims to length 0 and disables the button, while " a " enables it.
        if (content == null || content.trim().length() == 0) {
            activity.submitButton.setEnabled(false);
        } else {
            activity.submitButton.setEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
