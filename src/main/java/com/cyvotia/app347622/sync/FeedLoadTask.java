/*
 * Background task that finds one feed, first in local storage through FeedRepository.loadFeed and
 * otherwise by download through FeedManager when the network is up. doInBackground returns an
 * Integer status. On the worker thread the listener gets onProgress with the feed or a code; on
 * the main thread onPostExecute turns the status into onResult or onError. The feed and exception
 * fields carry state between the two threads, and ForwardingCallback writes exception and reads
 * listener from outside the task.
 */
package com.cyvotia.app347622.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app347622.feed.FeedManager;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.feed.loader2.FeedResult;
import com.cyvotia.app347622.listener.ResultListener;
import com.cyvotia.app347622.util.NetworkUtils;

final class FeedLoadTask extends AsyncTask
{
    private Feed feed;

    private Context context;

    private FeedRepository provider;

    ResultListener listener;

    Exception exception;

    @Override
    protected final Object doInBackground(final Object[] params)
    {
        // Only the first URL in params is used.
        return loadFeed((String[]) params);
    }

    @Override
    protected final void onPostExecute(final Object result)
    {
        // Success means that masking with 0x11000000 leaves exactly 16777216. For example,
        // 16777216 itself passes, while 268435457 masks to 268435456 and goes to the error branch.
        Integer status = (Integer) result;

        /*
         * The masked status tells whether the load succeeded.
         */
        if ((status.intValue() & 0x11000000) == 16777216)
        {
            if (listener != null)
            {
                // A successful code with no feed is still reported through onResult, with a null
                // target and the default failure code.
                if (feed != null)
                {
                    listener.onResult(feed, Integer.valueOf(16777216));
                }
                else
                {
                    listener.onResult(null, Integer.valueOf(268435457));
                }
            }
        }
        else
        {
            // A failure with no stored exception, such as the offline code, calls nothing here.
            // The listener learned of it only through onProgress in loadFeed.
            if (exception != null && listener != null)
            {
                listener.onError(exception, status);
            }
        }
    }

    /**
     * Creates a new {@link FeedLoadTask}.
     */
    FeedLoadTask(FeedRepository provider, Context context, ResultListener listener)
    {
        super();
        this.provider = provider;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Loads the feed.
     */
    @SuppressWarnings("unchecked")
    private Integer loadFeed(String... feedUrls)
    {
        // Default failure code, returned as is when the download gives back no result object.
        int status = 268435457;

        try
        {
            /*
             * Try to find it locally.
             */
            feed = FeedRepository.loadFeed(feedUrls[0], false);

            final FeedResult result;
            // A local hit skips the network entirely and sets the success code.
            if (feed == null)
            {
                /*
                 * If it's not on disk, try downloading it.
                 */
                if (NetworkUtils.isConnected(context))
                {
                    /*
                     * This uses a callback which forwards warning messages
                     * through to the user.
                     */
                    ResultListener feedLoadCallback = (listener != null) ? new ForwardingCallback(this) : null;
                    // The forwarding callback is created only when there is a listener, because
                    // ForwardingCallback.onMessage calls the listener directly. The callback may
                    // also store an error in exception during this call.
                    result = FeedManager.getInstance().loadFeedResult(this.context, feedUrls[0], feedLoadCallback);
                    status = (result != null) ? result.getCode() : 268435457;
                }
                else
                {
                    status = 268439824;
                    result = null;
                }
            }
            else
            {
                status = 16777216;
                result = null;
            }

            // Progress is reported from the worker thread, before onPostExecute runs. A downloaded
            // feed is moved into the feed field here so that onPostExecute can pass it on.
            if (listener != null)
            {
                if (feed != null)
                {
                    listener.onProgress(feed, 16777216);
                }
                else if (result != null)
                {
                    feed = result.getFeed();
                    if (feed != null)
                    {
                        listener.onProgress(feed, 16777216);
                    }
                    else
                    {
                        // When the callback has already stored an exception, this progress call is
                        // skipped and the error is left to onError in onPostExecute.
                        if (exception == null)
                        {
                            listener.onProgress(null, result.getCode());
                        }
                    }
                }
                else
                {
                    listener.onProgress(null, status);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, including SQLException from the local lookup, is kept for
            // onPostExecute. The status returned is whatever was set before the exception was
            // thrown.
            exception = e;
        }

        return status;
    }
}
