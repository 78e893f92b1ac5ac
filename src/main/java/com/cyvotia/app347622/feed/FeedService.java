/*
 * Contract for a feed provider: looking up feeds and entries by url, starting a load that reports
 * to a listener, and cancelling the current load.
 */
package com.cyvotia.app347622.feed;

import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.listener.ResultListener;

public interface FeedService {

    public Feed findFeedByUrl(String feedUrl);

    public Entity findEntry(String feedUrl, String entryUrl);

    public void loadFeed(String feedUrl, ResultListener listener);

    public Feed findFeed(String reqUrl);

    public void cancelCurrent();
}
