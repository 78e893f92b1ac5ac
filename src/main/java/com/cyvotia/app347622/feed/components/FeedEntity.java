/*
 * A join row, so an Entity can be tied to more than one feed and a feed to many entities.
 */
package com.cyvotia.app347622.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a stored entry to a feed (columns feed_id and entity_id).
 */
@DatabaseTable(tableName = "FeedEntity")
public class FeedEntity {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * With foreign = true only the Feed's id is stored, so the feed must already be created and
     * have its generated id.
     */
    @DatabaseField(foreign = true)
    private Feed feed;
    @DatabaseField(foreign = true)
    private Entity entity;

    public FeedEntity() {
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }
}
