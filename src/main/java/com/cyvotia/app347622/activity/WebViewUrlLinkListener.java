/*
 * Opens an ordinary web link through IntentLauncher.openUrl. When that call returns false, it
 * shows the URL link error message in an error dialog on the web view activity.
 */
package com.cyvotia.app347622.activity;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.web.IntentLauncher;
import com.cyvotia.app347622.web.UrlHandler;
import com.cyvotia.app347622.util.ErrorDialog;

final class WebViewUrlLinkListener implements UrlHandler {
    private WebViewActivity activity;

    WebViewUrlLinkListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleUrl(String url) {
        // if we can't open the link, show an error
        if (!IntentLauncher.openUrl(activity, url)) {
            ErrorDialog.showError(activity, activity.getString(R.string.url_link_error_message));
        }
    }
}
