/*
 * Shows the error screen for a failed load. It reads the result code, view id and section from the
 * message bundle, puts a localized text for the code and a fixed heading into two text views, and
 * swaps the progress indicator for the refresh icon. It then switches the content view to the
 * error view.
 */
package com.cyvotia.app347622.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.cache.ResultMessages;
import com.cyvotia.app347622.messaging.MessageHandler;

public final class ErrorHandler implements MessageHandler
{
    @Override
    public final void handleMessage(BaseActivity activity, Message msg) {

        TextView textView = (TextView) activity.findViewById(R.id.slider_text);
        TextView errorText = (TextView) activity.findViewById(R.id.error_text);

        // Missing bundle keys read as 0 for the ints and null for the section, and these reach
        // showView unchanged.
        int result = msg.getData().getInt("result");
        int viewId = msg.getData().getInt("view");
        String section = msg.getData().getString("section");

        String errorMessage = ResultMessages.getLocalizedMessage(activity, result);
        errorText.setText(errorMessage);
        textView.setText("Aw Snap!");

        View refreshIcon = activity.findViewById(R.id.slider_refresh);
        View progressIcon = activity.findViewById(R.id.slider_progress);
        progressIcon.setVisibility(View.GONE);
        refreshIcon.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getContentViewComponent().showView(R.id.errorview, viewId, section);

    }
}
