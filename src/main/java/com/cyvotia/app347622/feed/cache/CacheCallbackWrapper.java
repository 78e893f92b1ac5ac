/*
 * Adapts a ResultListener so callers of the feed cache receive the parsed Feed instead of the
 * cache entry. Result and progress callbacks unwrap the CacheFeedRef data before forwarding, while
 * message and error callbacks go straight to the wrapped listener.
 */
package com.cyvotia.app347622.feed.cache;

import com.cyvotia.app347622.listener.ResultListener;

final class CacheCallbackWrapper implements ResultListener
{

    private FeedCache cache;
    private ResultListener callback;

    CacheCallbackWrapper(FeedCache cache, ResultListener callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object data, Integer result)
    {
        // The data handed in must be a CacheFeedRef, or this cast throws ClassCastException.
        CacheFeedRef ref = (CacheFeedRef) data;
        callback.onResult(ref.getFeed(), result);
    }

    @Override
    public final void onProgress(Object data, Integer progress)
    {
        CacheFeedRef ref = (CacheFeedRef)data;
        callback.onProgress(ref.getFeed(), progress);
    }    

    @Override
    public final void onMessage(String message)
    {
        callback.onMessage(message);
    }

    @Override
    public final void onError(Exception e, Integer code)
    {
        callback.onError(e, code);
    }
}
