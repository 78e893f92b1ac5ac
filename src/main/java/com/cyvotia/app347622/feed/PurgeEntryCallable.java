/*
 * Transaction body, run by FeedEntryPurger, that removes each given entry url. For each url it
 * deletes the FeedEntity links first and then the Entity row. It returns how many Entity rows were
 * deleted.
 */
package com.cyvotia.app347622.feed;

import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.feed.components.FeedEntity;
import com.cyvotia.app347622.logging.Logger;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.Callable;

final class PurgeEntryCallable implements Callable {
    
    private Set entries;
    private FeedEntryPurger purger;

    PurgeEntryCallable(FeedEntryPurger purger, Set entries) {
        this.purger = purger;
        this.entries = entries;
    }

    @Override
    public final Object call() throws SQLException {
        
        int deleted = 0;
        // The set is raw but holds the url strings that FeedEntryPurger collected; an element of
        // any other type would fail with a ClassCastException.
        for (String url : (Set<String>) entries) {
            Logger.getInstance().info("FeedEntryPurger purging entry " + url);
            
            //remove feedentity for entry
            DeleteBuilder<FeedEntity, Integer> deleteFeedEntityBuilder = purger.feedEntityDao.deleteBuilder();
            deleteFeedEntityBuilder.where().eq("entity_id", url);
            PreparedDelete<FeedEntity> feDel = deleteFeedEntityBuilder.prepare();
            purger.feedEntityDao.delete(feDel);
            
            //now the entry
            DeleteBuilder<Entity, String> deleteEntityBuilder = purger.entityDao.deleteBuilder();
            deleteEntityBuilder.where().eq("url", url);
            PreparedDelete<Entity> eDel = deleteEntityBuilder.prepare();
            deleted += purger.entityDao.delete(eDel);
        }
        
        // Autoboxed to Integer, which FeedEntryPurger casts back.
        return deleted;
    }
}
