/*
 * A cache entry that holds one parsed Feed, filled either from a file on disk or from the feed
 * loader. getCacheStatus parses the cached file with the loader's parser and returns a status
 * code, while loadFromProvider fetches through the loader and keeps the result in the same feed
 * field. Both paths reach the loader through the FeedCache given to setFeedCache, so that setter
 * must run first; FeedCache.put calls it. write stores nothing, and onRemove drops the held feed
 * before the parent removal.
 */
package com.cyvotia.app347622.feed.cache;

import android.content.Context;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.cache.remote.RemoteCachePersistable;
import com.cyvotia.app347622.feed.loader2.FeedResult;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.listener.ResultListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable
{
    private Feed feed;
    private FeedCache feedCache;

    public final Feed getFeed() {
        return feed;
    }

    @Override
    public final boolean isLoaded() {
        // An entry counts as loaded as soon as any Feed is held, even one with no entries.
        return feed != null;
    }

    @Override
    public final boolean onRemove(Context context, boolean deleteFiles) {
        feed = null;
        return super.onRemove(context, deleteFiles);
    }

    @Override
    public final boolean write(Context context) {
        // do nothing ... we are caching in a file.
        return true;
    }

    @Override
    protected final int getCacheStatus(Context context)
    {

        int status;

        File f = getFile(context);
        ErrorReportingModule.getLogger().debug("Loading feed from [" + f.getAbsolutePath() + "]");

        if (f.exists()) {

            InputStream is = null;
            try {
                is = new FileInputStream(f);

                // The parsed result replaces any feed held before, even when it turns out null or
                // empty.
                feed = feedCache.getLoader().getParser().parse(url, is);

                // Only a feed with at least one entry counts as a usable cache; a null feed or an
                // empty entry list gets the same code as a missing file.
                if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
                    status = 16777233;

                    // check to see if we have gone past our max life on the cache file.  If so, say we are expired
                    long maxAge = SystemManager.getInstance().getConfigComponent().getAppProperties().getLong("feed.max.life", -1L);
                    // A maxAge of zero or less, including the -1 passed as the default, turns
                    // expiry off. Example: with maxAge 3600000 and a file last modified two hours
                    // ago, the age of 7200000 ms exceeds it and the status becomes 256.
                    if (maxAge > 0) {
                        long lastMod = f.lastModified();
                        if (System.currentTimeMillis() - lastMod > maxAge) {
                            status = 256;
                        }
                    }
                } else {
                    status = 268435457;
                }
            } catch (FileNotFoundException e) {
                status = 268435457;
                ErrorReporter.reportException(e);
            } catch (SAXException e) {
                status = 268435729;
                ErrorReporter.reportException(e);
            } catch (DOMException e) {
                status = 268435729;
                ErrorReporter.reportException(e);
            } catch (ParserConfigurationException e) {
                status = 268439569;
                ErrorReporter.reportException(e);
            } catch (IOException e) {
                status = 268435473;
                ErrorReporter.reportException(e);
            } catch (Exception e) {
                status = 268435712;
                ErrorReporter.reportException(e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ErrorReporter.reportException(e);
                    }
                }
            }
        } else {
            // file doesn't exist, so cache is empty
            ErrorReportingModule.getLogger().debug("File [" + f.getAbsolutePath() + "] does not exist");

            status = 268435457;
        }

        return status;
    }

    @Override
    protected final int loadFromProvider(Context context, ResultListener resultListener) {
        int returnCode;

        if (feedCache.getLoader() != null) {
            FeedResult result = (FeedResult) feedCache.getLoader().load(this, resultListener);
            returnCode = result.getCode();

            if (result.getFeed() != null) {
                this.feed = result.getFeed();
                // A feed with entries gets the same code that FeedLoader.parse sets. An empty feed
                // is still kept in the field, but it is reported with the code getCacheStatus uses
                // for a SAX parse failure.
                if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
                    returnCode = 16777217;
                } else {
                    returnCode = 268435729;
                }
            }
        } else {
            returnCode = 268435713;
        }
        return returnCode;
    }

    protected final void setFeedCache(FeedCache feedCache) {
        this.feedCache = feedCache;
    }
}
