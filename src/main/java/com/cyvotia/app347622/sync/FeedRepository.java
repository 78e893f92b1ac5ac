/*
 * Feed lookups for the rest of the app, backed by FeedManager, with errors reported and turned
 * into null results. The asynchronous loadFeed keeps one current FeedLoadTask: starting a new load
 * cancels the previous task, and cancelCurrent can cancel it at any time.
 */
package com.cyvotia.app347622.sync;

import android.content.Context;

import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.feed.FeedManager;
import com.cyvotia.app347622.feed.FeedService;
import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.listener.ResultListener;

import java.sql.SQLException;

public final class FeedRepository implements FeedService
{
    private Context context;

    private FeedLoadTask loadTask;

    public FeedRepository(Context context)
    {
        super();
        this.context = context;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final Feed findFeed(String url)
    {
        Feed feed = null;

        try
        {
            // Loads the feed with its entries attached.
            feed = loadFeed(url, false);
        }
        catch (Exception e)
        {
            ErrorReporter.reportException(e);
        }

        return feed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Feed findFeedByUrl(String url)
    {
        Feed feed = null;

        try
        {
            // Passing true skips fetching the entries, so the returned feed comes without them.
            feed = loadFeed(url, true);
        }
        catch (Exception e)
        {
            ErrorReporter.reportException(e);
        }

        return feed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Entity findEntry(String feedUrl, String entryUrl)
    {
        Entity entry = null;

        try
        {
            // Only entryUrl is used; feedUrl is ignored.
            entry = FeedManager.findEntryByUrl(entryUrl);
        }
        catch (SQLException e)
        {
            ErrorReporter.reportException(e);
        }

        return entry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void loadFeed(final String url, final ResultListener callback)
    {
        /*
         * Cancel leftover AsyncTask.
         */
        if (loadTask != null)
        {
            cancelCurrent();
        }

        loadTask = new FeedLoadTask(this, context, callback);
        // execute hands the work to a background thread and returns at once; results reach the
        // caller later through the callback.
        loadTask.execute(new String[]
            {
                url
            });
    }

    /*
     * Entries are only attached when skipEntries is false.
     */
    static Feed loadFeed(String url, boolean skipEntries) throws SQLException
    {
        // Both findFeed and findFeedByUrl use this lookup. SQLException propagates here; the public
        // callers report it and return null.
        Feed feed = FeedManager.findFeed(url);

        // A missing feed is returned as null without querying for entries.
        if (feed != null && !skipEntries)
        {
            feed.setEntries(FeedManager.getEntriesForFeed(feed));
        }

        return feed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void cancelCurrent()
    {
        if (loadTask != null)
        {
            // cancel(true) may interrupt the running worker. The reference is dropped either way,
            // so a later loadFeed does not cancel this task again.
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
