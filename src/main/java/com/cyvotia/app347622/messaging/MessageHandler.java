package com.cyvotia.app347622.messaging;

import android.os.Message;

import com.cyvotia.app347622.activity.BaseActivity;

/**
 * Callback which handles a {@link Message} on behalf of a
 * {@link BaseActivity}.
 */
public interface MessageHandler
{
    /**
     * Handles a {@link Message} within the context of the given activity.
     * 
     * @param activity
     *            the activity.
     * @param message
     *            the {@link Message} object.
     */
    public void handleMessage(BaseActivity activity, Message message);
}
