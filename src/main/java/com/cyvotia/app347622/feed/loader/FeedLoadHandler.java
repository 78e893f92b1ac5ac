/*
 * Passes the results of a feed load to the owning activity as Android Messages posted on the
 * activity's handler. onProgress, onMessage and onError each build a Bundle and choose a `what`
 * code from the constructor values or from fixed codes. The activity's handler acts on these
 * codes. After cancel(), onProgress and onMessage post nothing, but onError still posts its error
 * message. When a load fails and resetOnError is set, the navigation component is reset before the
 * failure message goes out.
 */
package com.cyvotia.app347622.feed.loader;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.cache.ResultMessages;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.listener.ResultListener;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.util.StringUtil;

public final class FeedLoadHandler implements ResultListener {
    private BaseActivity activity;
    private String url;
    private String section;
    private int viewId;
    /**
     * Fixed to R.id.slider by the constructor and sent under "section_view" with each progress
     * message.
     */
    private int sliderId;
    private int errorWhat;
    private int loadedWhat;

    private boolean resetOnError;
    /**
     * Set only by cancel(); it is checked by onProgress and onMessage but not by onError.
     */
    private boolean cancelled = false;

    public FeedLoadHandler(final BaseActivity activity, final String url,
                    final String section, final int viewId, final int loadedWhat, 
                    final int errorWhat, final boolean resetOnError) {
        super();
        this.activity = activity;
        this.section = section;
        this.url = url;
        this.viewId = viewId;
        this.sliderId = R.id.slider;
        this.loadedWhat = loadedWhat;
        this.errorWhat = errorWhat;
        this.resetOnError = resetOnError;
    }

    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void onResult(final Object source, final Integer result) {

    }

    @Override
    public final void onProgress(final Object source, final Integer result) {
        // The cast runs before the cancelled check, so source must be a Feed even after cancel().
        Feed feed = (Feed) source;
        if (!cancelled) {
            // Within the 0x11000000 mask, only the 0x01000000 flag set marks a successful load.
            int what;
            whatlabel: {
                // A successful load is sent with loadedWhat. A failure gets 10008 for the one
                // result code tested next and 10006 for any other code.
                if ((result & 0x11000000) == 0x1000000) {
                    what = loadedWhat;
                    break whatlabel;
                }
                if (result == 268439824) {
                    what = 10008;
                    break whatlabel;
                }
                what = 10006;
            }
            if (!((result & 0x11000000) == 0x1000000)) {
                ErrorReportingModule.getLogger().error("Feed load failed with error ["
                            + ResultMessages.getMessage(result.intValue()) + "]");
                // The reset happens before the failure message is posted, so the handler sees the
                // navigation state already reset.
                if (resetOnError) {
                    SystemManager.getInstance().getNavigationComponent().reset();
                }
            }
            // The same keys go out for success and failure, so the handler can read url, section,
            // view ids and the raw result code from either message.
            Bundle data = new Bundle();
            data.putString("url", url);
            data.putString("section", section);
            data.putInt("view", viewId);
            data.putInt("section_view", sliderId);
            data.putInt("result", result);
            Message fmessage = new Message();
            fmessage.setData(data);
            fmessage.what = what;
            activity.getHandler().sendMessage(fmessage);

            // A successful load also posts a 10099 message, the same code onMessage uses, carrying
            // a "text" key.
            if ((result & 0x11000000) == 0x1000000) {
                Bundle textData = new Bundle();
                // A blank or null section falls back to the feed's title.
                textData.putString("text", !StringUtil.isBlank(section) ? section : feed.getTitle());
                Message msgMessage = new Message();
                msgMessage.setData(textData);
                msgMessage.what = 10099;
                activity.getHandler().sendMessage(msgMessage);
            }
        }
    }

    @Override
    public final void onMessage(final String message) {
        if (!cancelled) {
            Bundle bundle = new Bundle();
            bundle.putString("text", message);
            Message fmessage = new Message();
            fmessage.setData(bundle);
            fmessage.what = 10099;
            activity.getHandler().sendMessage(fmessage);
        }
    }

    @Override
    public final void onError(final Exception ex, final Integer result) {
        // This "Error" text is posted only when the handler is not cancelled, while the code below
        // runs in every case.
        onMessage("Error");
        ErrorReporter.reportException(ex);
        Message message = new Message();
        message.what = errorWhat;
        Bundle data = new Bundle();
        // The localized text for the result code is resolved against the activity, and the raw
        // code is sent alongside it.
        data.putString("text", ResultMessages.getLocalizedMessage(activity, result.intValue()));
        data.putInt("result", result);
        message.setData(data);
        activity.getHandler().sendMessage(message);
    }
}
