/*
 * A FeedLoader built with neither a parser nor a downloader.
 */
package com.cyvotia.app347622.feed.loader2;

public final class DefaultFeedLoader extends FeedLoader
{
    protected DefaultFeedLoader() {
        super(null, null);
    }
}
