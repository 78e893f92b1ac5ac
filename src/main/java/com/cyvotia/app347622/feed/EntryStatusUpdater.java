/*
 * Transaction body that marks entries instead of deleting them. Each url is looked up, the entry's
 * status is set to 1 with a fresh modified date, and the call returns the count of single-row
 * updates.
 */
package com.cyvotia.app347622.feed;

import com.cyvotia.app347622.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class EntryStatusUpdater implements Callable {

    private FeedEntryStore store;
    private Collection urls;

    EntryStatusUpdater(FeedEntryStore store, Collection urls) {
        this.store = store;
        this.urls = urls;
    }

    @Override
    public final Object call() throws SQLException {
        
        int deleted = 0;
        for (Iterator it = urls.iterator(); it.hasNext();) {

            String url = (String) it.next();
            Entity lE = store.entityDao.queryForId(url);
            boolean result = false;
            // Urls with no stored Entity are skipped and not counted.
            if (lE != null) {
                lE.setStatus(1);
                lE.setDateModified(new Date());
                result = store.entityDao.update(lE) == 1;
            }
            if (result)
                deleted++;
        }

        return Integer.valueOf(deleted);
    }
}
