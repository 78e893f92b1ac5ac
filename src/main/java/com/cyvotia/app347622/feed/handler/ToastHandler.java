/*
 * Ends a load by hiding the progress indicator, showing the refresh icon and displaying the
 * message's "text" value through ErrorDialog.
 */
package com.cyvotia.app347622.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.messaging.MessageHandler;
import com.cyvotia.app347622.util.ErrorDialog;

public final class ToastHandler implements MessageHandler
{
    @Override
    public final void handleMessage(BaseActivity activity, Message msg)
    {

        View refreshIcon = activity.findViewById(R.id.slider_refresh);
        View progressIcon = activity.findViewById(R.id.slider_progress);
        // Both views must exist in the activity layout, or these calls throw NullPointerException.
        progressIcon.setVisibility(View.GONE);
        refreshIcon.setVisibility(View.VISIBLE);
        ErrorDialog.showError(activity, msg.getData().getString("text"));
    }
}
