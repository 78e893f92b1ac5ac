/*
 * Forwards every message delivered to this Handler to the owning BaseActivity's handleMessage, so
 * message handling stays in the activity itself.
 */
package com.cyvotia.app347622.activity;

import android.os.Handler;
import android.os.Message;

final class BaseActivityHandler extends Handler {
    private BaseActivity activity;

    BaseActivityHandler(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
