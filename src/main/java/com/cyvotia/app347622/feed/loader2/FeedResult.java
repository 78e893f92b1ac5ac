/*
 * A load status that also carries the parsed Feed, filled by FeedLoader.parse and read by
 * CacheFeedRef.
 */
package com.cyvotia.app347622.feed.loader2;

import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.request.BaseStatus;

public final class FeedResult extends BaseStatus
{
    private Feed feed;

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }
}
