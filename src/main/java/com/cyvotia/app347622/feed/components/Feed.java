/*
 * Header of one feed as a row in the Feed table, plus an in-memory list of Entity objects that
 * FeedParser fills and that get and findByUrl read.
 */
package com.cyvotia.app347622.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * A stored feed, keyed by the url it was requested from. Its entries are not persisted here;
 * FeedEntity links them.
 */
@DatabaseTable(tableName = "Feed")
public class Feed {

    /**
     * Assigned by ORMLite when the row is created; it is zero until then.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String url;
    @DatabaseField
    private String title;
    @DatabaseField
    private String baseUrl;
    @DatabaseField
    private Date lastUpdated;
    /**
     * Not a column, so a Feed read from the database has null entries until setEntries is called;
     * get and findByUrl treat null as empty.
     */
    private List entries;

    public Feed() {
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public List getEntries() {
        return entries;
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }

    /**
     * The entry at the given row, or null when there is none.
     */
    public Entity get(int index) {
        // Example: with three entries, get(2) is the last one, and get(3) or get(-1) gives null.
        return (entries != null && index >= 0 && index < entries.size()) ? (Entity) entries.get(index) : null;
    }

    /**
     * A linear search that returns the first entry whose url equals entryUrl, or null. A null
     * entryUrl matches nothing, since equals(null) is false.
     */
    public Entity findByUrl(String entryUrl) {
        if (entries != null) {
            for (Object item : entries) {
                Entity e = (Entity) item;
                if (e.getUrl().equals(entryUrl))
                    return e;
            }
        }
        return null;
    }
}
