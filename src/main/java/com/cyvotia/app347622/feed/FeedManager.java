/*
 * Singleton entry point for loading feeds. loadFeed and loadAlbum update the slider header, show
 * the loader view and pass the url to the feed provider with a FeedLoadHandler aimed at the feed
 * or album view. downloadFeed does the blocking work: it loads the feed, stores a new feed row,
 * syncs the entries, re-reads the visible entries and stamps the update time. Progress and errors
 * go to the listener. The static helpers query feeds and entries through ORMLite DAOs.
 */
package com.cyvotia.app347622.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.cache.ResultMessages;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.feed.components.FeedEntity;
import com.cyvotia.app347622.feed.loader.FeedLoadHandler;
import com.cyvotia.app347622.feed.loader2.FeedResult;
import com.cyvotia.app347622.listener.ResultListener;
import com.cyvotia.app347622.logging.Logger;
import com.cyvotia.app347622.request.StringLocator;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public final class FeedManager {

    private static final FeedManager INSTANCE = new FeedManager();
    /**
     * Handler from the latest loadFeed call. Each new call cancels it, along with the provider's
     * current load, before replacing it; loadAlbum skips this check.
     */
    private FeedLoadHandler currentLoader;


    public static final FeedManager getInstance() {
        return INSTANCE;
    }

    public final FeedLoadHandler loadFeed(BaseActivity activity, String feedUrl, String title, boolean updateHistory) {

        Logger.getInstance().info("Loading feed [" + feedUrl + "]");

        TextView sliderText = (TextView) activity.findViewById(R.id.slider_text);
        View sliderRefreshButton = activity.findViewById(R.id.slider_refresh);
        View sliderImageView = activity.findViewById(R.id.slider_progress);
        sliderText.setText("Loading...");
        sliderImageView.setVisibility(View.VISIBLE);
        sliderRefreshButton.setVisibility(View.GONE);

        if (currentLoader != null) {
            currentLoader.cancel();
            SystemManager.getInstance().getFeedComponent().getFeedProvider().cancelCurrent();
        }

        SystemManager.getInstance().getContentViewComponent().showView(R.id.loaderview);
        currentLoader = new FeedLoadHandler(activity,
            feedUrl,
            title,
            R.id.feedview,
            10001,
            10006, updateHistory);

        SystemManager.getInstance().getFeedComponent().getFeedProvider().loadFeed(feedUrl, currentLoader);

        return currentLoader;
    }

    public static void loadAlbum(BaseActivity activity, String albumUrl, String title, boolean updateHistory) {

        Logger.getInstance().info("Loading album [" + albumUrl + "]");

        TextView sliderText = (TextView) activity.findViewById(R.id.slider_text);
        sliderText.setText("Loading...");

        SystemManager.getInstance().getContentViewComponent().showView(R.id.loaderview);
        FeedLoadHandler fLoad = new FeedLoadHandler(activity,
            albumUrl,
            title,
            R.id.albumview,
            10003,
            10006, updateHistory);

        SystemManager.getInstance().getFeedComponent().getFeedProvider().loadFeed(albumUrl, fLoad);

    }

    public final void refreshFeed(Context context, String feedUrl, ResultListener listener) {

        // Async variant: downloadFeed runs in FeedLoadTask, and the listener gets onResult on the
        // UI thread.
        new FeedLoadTask(this, context, listener).execute(new String[] { feedUrl });
    }

    public final FeedResult loadFeedResult(Context context, String feedUrl, ResultListener listener) {

        // Runs downloadFeed on the calling thread, so the caller waits for the load and the
        // database writes.
        return downloadFeed(context, feedUrl, listener);
    }

    static final FeedResult downloadFeed(Context context, String feedUrl, ResultListener listener) {

        // first try to find the feed in the local store
        Feed feed = null, existingFeed = null;
        FeedResult result = null;

        try {

            // existingFeed holds the stored row if there is one; feed is later replaced by the
            // freshly loaded copy.
            existingFeed = feed = findFeed(feedUrl);

            StringLocator sLocator = new StringLocator(feedUrl);
            result = (FeedResult) SystemManager.getInstance().getFeedComponent().getFeedLoader().load(sLocator, listener);

            // Success test on the code's flag bits: masked with 0x11000000, the code must equal
            // 0x01000000. For example, 0x01000005 passes, while 0x11000005 fails.
            if ((result.getCode() & 0x11000000) == 16777216) {
                if (listener != null) {
                    listener.onMessage("Saving...");
                }

                feed = result.getFeed();
                if (feed != null) {

                    // A first download creates the Feed row so that entries can be linked to its
                    // id. Later downloads keep the stored row and do not copy the new object's
                    // fields into it.
                    if (existingFeed == null) {
                        existingFeed = feed;
                        SystemManager.getInstance().getDatabaseComponent().getHelper().getDao(Feed.class).create(feed);
                    }

                    List lEntries = feed.getEntries();

                    // Entries are synced against what is stored for existingFeed through the
                    // FeedEntryStore hooks.
                    new FeedEntryStore(context, existingFeed).synchronize(lEntries, listener);
                }

                if (existingFeed != null) {
                    // Entries are re-read from the database, so the feed carries the stored list
                    // without status-1 entries rather than the downloaded list.
                    existingFeed.setEntries(getEntriesForFeed(existingFeed));

                    existingFeed.setLastUpdated(new Date());
                    getFeedDao().update(existingFeed);
                }

                if (listener != null)
                    listener.onProgress(existingFeed, result.getCode());

            } else {
                if (listener != null)
                    listener.onError(new Exception("Feed download failed with result [" + ResultMessages.getMessage(result.getCode()) + "]"),
                        Integer.valueOf(result.getCode()));
            }

        } catch (SQLException e) {

            // Database errors are reported and passed to the listener with a fixed code; result
            // may still be null at this point.
            ErrorReporter.reportException(e);

            if (listener != null)
                listener.onError(e, Integer.valueOf(268439569));
        }

        // The returned result carries the stored feed, which is null if none was found or created.
        // With no load result at all, a new FeedResult with a fixed code is returned.
        if (result != null) {
            result.setFeed(existingFeed);
        } else {
            result = new FeedResult();
            result.setCode(268435457);
        }

        return result;
    }

    public static Feed findFeed(String url) throws SQLException {

        Dao<Feed, Integer> fDao = getFeedDao();
        QueryBuilder<Feed, Integer> fBuilder = fDao.queryBuilder();
        // Matches on the url column; queryForFirst returns null when no feed has that url.
        fBuilder.where().eq("url", url);
        return fDao.queryForFirst(fBuilder.prepare());
    }

    public static Entity findEntryByUrl(String entryUrl) throws SQLException {

        Dao<Entity, Integer> eDao = SystemManager.getInstance().getDatabaseComponent().getHelper().getDao(Entity.class);
        QueryBuilder<Entity, Integer> eBuilder = eDao.queryBuilder();
        eBuilder.where().eq("url", entryUrl);
        return eDao.queryForFirst(eBuilder.prepare());
    }

    private static Dao<Feed, Integer> getFeedDao() throws SQLException {

        return SystemManager.getInstance().getDatabaseComponent().getHelper().getDao(Feed.class);
    }

    public static List getEntriesForFeed(Feed feed) throws SQLException {

        OrmLiteSqliteOpenHelper dbHelper = SystemManager.getInstance().getDatabaseComponent().getHelper();
        Dao<Entity, String> entityDao = dbHelper.getDao(Entity.class);

        // Subquery of the entity ids linked to this feed through FeedEntity.
        QueryBuilder<FeedEntity, ?> feedEntityBuilder = dbHelper.getDao(FeedEntity.class).queryBuilder();
        feedEntityBuilder.selectColumns("entity_id");
        feedEntityBuilder.where().eq("feed_id", feed.getId());

        QueryBuilder<Entity, String> entryBuilder = entityDao.queryBuilder();
        // Keeps only linked entries whose status is not 1, newest pubdate first.
        entryBuilder.where().in("url", feedEntityBuilder).and().ne("status", 1);
        entryBuilder.orderBy("pubdate", false);
        return entityDao.query(entryBuilder.prepare());
    }
}
