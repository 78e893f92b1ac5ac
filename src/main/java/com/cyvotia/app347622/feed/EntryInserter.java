/*
 * Transaction body that writes new feed entries. Each Entity is stamped with the current time and
 * created, then linked to the store's feed through a new FeedEntity row. The call returns how many
 * entries had both rows created.
 */
package com.cyvotia.app347622.feed;

import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;

final class EntryInserter implements Callable {

    private Collection entries;
    private FeedEntryStore store;

    EntryInserter(FeedEntryStore store, Collection entries) {
        this.store = store;
        this.entries = entries;
    }

    @Override
    public final Object call() throws SQLException {
        
        int inserted = 0;
        for (Iterator it = entries.iterator(); it.hasNext();) {

            Entity lE = (Entity) it.next();
            boolean entityInsertResult = false;
            boolean feedEntityInsertResult = false;

            lE.setDateCreated(new Date());

            entityInsertResult = store.entityDao.create(lE) == 1;

            FeedEntity feRec = new FeedEntity();
            feRec.setFeed(store.feed);
            feRec.setEntity(lE);
            feedEntityInsertResult = store.feedEntityDao.create(feRec) == 1;

            // The non-short-circuit & changes nothing here, because both creates have already run.
            // An entry counts only if each create reported exactly one row.
            if (entityInsertResult & feedEntityInsertResult)
                inserted++;
        }

        return Integer.valueOf(inserted);
    }
}
