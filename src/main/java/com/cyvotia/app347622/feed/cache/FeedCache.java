/*
 * A cache of feed entries keyed by URL that also serves as the app's FeedService. put binds each
 * CacheFeedRef to this cache, and loadFeed sends loading through the parent CacheLoader with a
 * wrapper that turns cache entries back into Feeds. Lookups return whatever Feed an entry
 * currently holds. initialize must run before any load, since it fetches the loader and sets TTL,
 * capacity and reap cycle.
 */
package com.cyvotia.app347622.feed.cache;

import android.content.Context;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.cache.CacheItem;
import com.cyvotia.app347622.cache.load.CacheLoader;
import com.cyvotia.app347622.config.AppProperties;
import com.cyvotia.app347622.feed.FeedService;
import com.cyvotia.app347622.feed.loader2.FeedLoader;
import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.listener.ResultListener;
import com.cyvotia.app347622.util.StorageUtil;

public final class FeedCache extends CacheLoader implements FeedService
{
    private FeedLoader loader;

    @Override
    public final boolean put(Comparable url, CacheItem ref)
    {
        ((CacheFeedRef) ref).setFeedCache(this);
        return super.put((String)url, ref);
    }

    public final FeedLoader getLoader() {
        return loader;
    }

    @Override
    public final Feed findFeed(String url) {
        CacheFeedRef ref = (CacheFeedRef) super.get(url);
        // Returns null both for an unknown URL and for an entry whose feed is not loaded yet or
        // was removed.
        return (ref != null) ? ref.getFeed() : null;
    }

    @Override
    public final Feed findFeedByUrl(String url) {
        return findFeed(url);
    }

    @Override
    public final Entity findEntry(String feedUrl, String entryUrl) {
        Feed feed = findFeed(feedUrl);
        return feed != null ? feed.findByUrl(entryUrl) : null;
    }

    @Override
    public final void loadFeed(String url, ResultListener listener) {
        // wrap the given callback
        CacheCallbackWrapper wrapper = new CacheCallbackWrapper(this, listener);
        // have parent class load the data and pass the callback
        super.loadData(url, wrapper);
    }

    /**
     * Initialize the cache and set sub class settings for TTL, maxCapacity and reap cycle
     */
    @Override
    public final void initialize(Context context)
    {
        super.initialize(context);
        // entries parse and download through the feed module's loader
        loader = SystemManager.getInstance().getFeedComponent().getFeedLoader();
        setDefaultTtl(AppProperties.getInstance().getLong("feed.cache.defaultTTL", -1L));
        // max capacity should be based off of external vs. internal storage
        if (StorageUtil.isExternalStorageMounted()) {
            setMaxCapacityBytes(AppProperties.getInstance().getLong("feed.cache.maxSDCapacityBytes", 5242880L));
        } else {
            setMaxCapacityBytes(AppProperties.getInstance().getLong("feed.cache.maxCapacityBytes", 5242880L));
        }
        setReapCycle(AppProperties.getInstance().getLong("feed.cache.reapCycle", -1L)); }

    @Override
    protected final boolean skipsLoadChecks() {
        return true;
    }

    protected FeedCache() {
        super(null, 0, 0);
    }
}
