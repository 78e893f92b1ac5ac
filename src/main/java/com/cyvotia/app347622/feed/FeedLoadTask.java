/*
 * Runs FeedManager.downloadFeed on a background thread for the url given as the first execute
 * argument. It then hands the resulting Feed and its result code to the listener on the UI thread.
 */
package com.cyvotia.app347622.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.feed.loader2.FeedResult;
import com.cyvotia.app347622.listener.ResultListener;

final class FeedLoadTask extends AsyncTask {

    private ResultListener listener;
    private Context context;
    private FeedManager manager;
    /**
     * Kept from doInBackground so that onPostExecute can read the result code; downloadFeed never
     * returns null.
     */
    private FeedResult result;

    public FeedLoadTask(FeedManager fm, Context context, ResultListener listener) {
        this.manager = fm;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        String[] paramArray = (String[]) params;
        result = manager.downloadFeed(context, paramArray[0], listener);
        return result.getFeed();
    }

    @Override
    protected final void onPostExecute(Object result) {

        Feed feed = (Feed) result;
        if (listener != null)
            listener.onResult(feed, Integer.valueOf(this.result.getCode()));
    }
}
