/*
 * Shows the error screen when there is no connection. Both text views get a fixed no-connection
 * message, the progress indicator is hidden in favour of the refresh icon, and the content view
 * switches to the error view with the view id and section from the message.
 */
package com.cyvotia.app347622.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.messaging.MessageHandler;

public final class NoInternetHandler implements MessageHandler
{
    @Override
    public final void handleMessage(BaseActivity activity, Message msg) {
        TextView textView = (TextView) activity.findViewById(R.id.slider_text);
        TextView errorText = (TextView) activity.findViewById(R.id.error_text);

        // Unlike ErrorHandler, no result code is read; the text never depends on the message.
        int viewId = msg.getData().getInt("view");
        String section = msg.getData().getString("section");

        errorText.setText("No Internet Connection");
        textView.setText("No Internet Connection");

        View refreshIcon = activity.findViewById(R.id.slider_refresh);
        View progressIcon = activity.findViewById(R.id.slider_progress);
        progressIcon.setVisibility(View.GONE);
        refreshIcon.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getContentViewComponent().showView(R.id.errorview, viewId, section);

    }
}
