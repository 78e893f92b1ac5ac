package com.cyvotia.app347622.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.feed.components.FeedEntity;
import com.cyvotia.app347622.sync.DatabaseHelperHolder;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Hard-deletes entries that EntryStatusUpdater marked with status 1, together with their
 * FeedEntity links.
 */
public final class FeedEntryPurger {
    
    private TransactionManager transactionManager;
    private OrmLiteSqliteOpenHelper dbHelper;
    Dao<Entity, String> entityDao;
    Dao<FeedEntity, Integer> feedEntityDao;

    public FeedEntryPurger(Context context) throws SQLException {
        dbHelper = DatabaseHelperHolder.getInstance().getHelper(context);
        entityDao = dbHelper.getDao(Entity.class);
        feedEntityDao = dbHelper.getDao(FeedEntity.class);

        transactionManager = new TransactionManager(dbHelper.getConnectionSource());

    }
    
    /**
     * Purges stored entries with status 1 that lie beyond the given count.
     * @param maxRetained The entry count that must be reached before purging.
     * @return The number of records purged
     * @throws SQLException on error
     */
    public int purgeOldEntries(int maxRetained) throws SQLException {

        // Find entries to delete
        int purgeCnt = 0;
        Cursor result = null;
        Set<String> toDelete = null;
        try {
        
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            result = db.rawQuery("SELECT E.url FROM Entity E where E.status=?", 
                new String[] {String.valueOf(1)});
            
            // Nothing is purged until the count of status 1 rows reaches maxRetained. Rows come in
            // whatever order SQLite returns them, since the query has no ORDER BY.
            if (result.getCount() >= maxRetained) {
                //move the cursor to the first item to start deleting
                result.moveToPosition(maxRetained);
                
                if (!result.isAfterLast()) {
                    // A set, so a url repeated in the result is deleted once.
                    toDelete = new HashSet<String>();
                    do {
                        toDelete.add(result.getString(0));
                    } while (result.moveToNext());
                }
            }
            
            // Closed before the write transaction so the read cursor is not held open during the
            // deletes. The finally block covers the exception path.
            result.close();
            
            //do the actual deletes
            if (toDelete != null && toDelete.size() > 0) {
                purgeCnt = ((Integer) transactionManager.callInTransaction(new PurgeEntryCallable(this, toDelete))).intValue();
            }
            
        } finally {
            if (result != null && !result.isClosed()) {
                result.close();
            }
        }
        
        return purgeCnt;
    }
}
