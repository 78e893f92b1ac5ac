/*
 * A concrete FeedLoader that takes its parser and downloader from the caller and adds no
 * behaviour.
 */
package com.cyvotia.app347622.feed.loader2;

import com.cyvotia.app347622.download.Downloader;
import com.cyvotia.app347622.feed.FeedParser;

public final class CustomFeedLoader extends FeedLoader
{
    public CustomFeedLoader(FeedParser parser, Downloader downloader) {
        super(parser, downloader);
    }
}
