/*
 * Base loader that turns a downloaded stream into a Feed. The parent DataLoader supplies the
 * download, createResult gives it a FeedResult to fill, and parse runs the stored parser and
 * records the feed with a fixed code.
 */
package com.cyvotia.app347622.feed.loader2;

import com.cyvotia.app347622.download.Downloader;
import com.cyvotia.app347622.feed.FeedParser;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.request.DataLoader;
import com.cyvotia.app347622.request.Locator;
import com.cyvotia.app347622.request.Status;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedLoader extends DataLoader
{
    private FeedParser parser;

    public FeedLoader(FeedParser parser, Downloader downloader) {
        super(downloader);
        this.parser = parser;
    }

    public final FeedParser getParser() {
        return parser;
    }

    @Override
    public final Status createResult() {
        return new FeedResult();
    }

    @Override
    public final void parse(Status result, Locator locator, InputStream src) throws SAXException, ParserConfigurationException
    {
        FeedResult feedResult = (FeedResult) result;
        Feed feed = parser.parse(locator.getUrl(), src);

        // The code is set even when the parser returns null; CacheFeedRef.loadFromProvider keeps
        // it in that case, since it overrides the code only for a non-null feed.
        feedResult.setFeed(feed);
        feedResult.setCode(16777217);
    }
}
