/*
 * Database side of syncing one feed's entries, implementing CollectionSyncer's hooks against the
 * Entity and FeedEntity tables. loadExisting lists the urls linked to this feed, and
 * findStoredIdentifiers checks which of the given entries already exist. insertItems and
 * deleteItems each run EntryInserter or EntryStatusUpdater inside one transaction. The DAOs and
 * the feed are package-visible so those callables can use them. SQL errors are reported rather
 * than thrown, and they surface as null or zero results.
 */
package com.cyvotia.app347622.feed;

import android.content.Context;

import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.feed.components.FeedEntity;
import com.cyvotia.app347622.sync.CollectionSyncer;
import com.cyvotia.app347622.sync.DatabaseHelperHolder;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public final class FeedEntryStore extends CollectionSyncer {

    private OrmLiteSqliteOpenHelper dbHelper;
    Dao<Entity, String> entityDao;
    Dao<FeedEntity, Integer> feedEntityDao;
    Feed feed;
    private TransactionManager transactionManager;
    /**
     * Typed template for List.toArray, so that the url list becomes the String[] of query
     * arguments.
     */
    private static final String[] EMPTY_ARGS = new String[0]; 

    public FeedEntryStore(Context context, Feed feed) throws SQLException {
        dbHelper = DatabaseHelperHolder.getInstance().getHelper(context);
        entityDao = dbHelper.getDao(Entity.class);
        feedEntityDao = dbHelper.getDao(FeedEntity.class);
        this.feed = feed;
        transactionManager = new TransactionManager(dbHelper.getConnectionSource());
    }

    @Override
    public final Collection loadExisting() {
        
        TreeSet<String> existing = null;
        GenericRawResults raw = null;
        try {
            // Joins through FeedEntity to get the urls of entries linked to this feed, with the
            // feed id bound as a parameter.
            raw = entityDao.queryRaw(
                    "SELECT E.url FROM Entity E" +
                    " " +
                    "INNER JOIN FeedEntity FE ON FE.entity_id = E.url" +
                    " " +
                    "INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?",
                    String.valueOf(feed.getId()));

            // The set is created only after the query succeeds, so an SQLException makes the
            // method return null rather than an empty set.
            existing = new TreeSet<String>();
            List<String[]> lResults = raw.getResults();
            for (String[] lString : lResults) {
                existing.add(lString[0]);
            }

        } catch (SQLException e) {
            ErrorReporter.reportException(e);
        } finally {
            try {
                if (raw != null)
                    raw.close();
            } catch (SQLException e) {
                ErrorReporter.reportException(e);
            }
        }

        return existing;
    }

    @Override
    public final Collection findStoredIdentifiers(Collection items) {

        TreeSet<String> existing = null;
        GenericRawResults raw = null;
        // Null or empty input skips the query, which also avoids an empty IN () list, and the
        // method returns null.
        if (items != null && items.size() > 0) {
            try {
                StringBuilder sqlBuilder = new StringBuilder();
                // One placeholder is added per entry; for example, three entries give IN (?,?,?)
                // with their urls as arguments in the same order. The lookup is not limited to
                // this feed.
                sqlBuilder.append("SELECT E.url FROM Entity E WHERE E.url IN (");
                List<String> urls = new ArrayList<String>();

                int i = 0;
                for (Object eItem : items) {
                    Entity lE = (Entity) eItem;

                    if (i > 0) {
                        sqlBuilder.append(",");
                    }

                    // each url is bound as a query parameter
                    sqlBuilder.append("?");
                    urls.add(lE.getUrl());

                    i++;
                }

                sqlBuilder.append(")");

                raw = entityDao.queryRaw(sqlBuilder.toString(), urls.toArray(EMPTY_ARGS));

                existing = new TreeSet<String>();
                List<String[]> lResults = raw.getResults();
                for (String[] lString : lResults) {
                    existing.add(lString[0]);
                }

            } catch (SQLException e) {
                ErrorReporter.reportException(e);
            } finally {
                try {
                    if (raw != null)
                        raw.close();
                } catch (SQLException e) {
                    ErrorReporter.reportException(e);
                }
            }
        }

        return existing;
    }

    @Override
    public final int insertItems(Collection items) {

        int inserted = 0;

        if (items != null) {
            try {
                // All inserts run in one transaction; if it throws, it is rolled back and 0 is
                // returned.
                Integer count = (Integer) transactionManager.callInTransaction(new EntryInserter(this, items));
                inserted = count.intValue();
            } catch (SQLException se) {
                ErrorReporter.reportException(se);
            }
        }

        return inserted;
    }

    @Override
    public final int deleteItems(Collection items) {

        int deleted = 0;
        if (items != null) {
            try {
                // Deleting here means EntryStatusUpdater sets status 1; the rows themselves are
                // removed later by FeedEntryPurger.
                Integer count = (Integer) transactionManager.callInTransaction(new EntryStatusUpdater(this, items));
                deleted = count.intValue();
            } catch (SQLException se) {
                ErrorReporter.reportException(se);
            }
        }
        return deleted;
    }
}
