/*
 * One feed item, stored by ORMLite in the Entity table with url as its primary key and its text,
 * links, dates and media urls as plain columns. FeedParser fills it and makes url unique within
 * one parse. getIdentifier returns that same url for Identifiable.
 */
package com.cyvotia.app347622.feed.components;

import com.cyvotia.app347622.sync.Identifiable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A stored feed entry, keyed by its url. Status 1 marks an entry removed from its feed.
 */
@DatabaseTable(tableName = "Entity")
public class Entity implements Identifiable {

    /**
     * id = true makes this string the primary key, so another Entity with the same url names the
     * same row.
     */
    @DatabaseField(id = true)
    private String url;
    /**
     * Has a setter but no getter in this class, as do dateCreated and dateModified.
     */
    @DatabaseField
    private int status;
    /**
     * Filled by FeedParser from RSS pubDate, else dc:date; for Atom from published, else updated.
     * It is null when none of these parses.
     */
    @DatabaseField
    private Date pubdate;
    @DatabaseField
    private Date dateCreated;
    @DatabaseField
    private Date dateModified;
    @DatabaseField
    private String title;
    /**
     * FeedParser stores the description here with tags removed and entities decoded. content keeps
     * the raw HTML, falling back to the description and then to an empty string.
     */
    @DatabaseField
    private String summary;
    @DatabaseField
    private String content;
    @DatabaseField
    private String link;
    @DatabaseField
    private String authorName;
    @DatabaseField
    private String thumbnailUrl;
    @DatabaseField
    private String imageUrl;
    /**
     * Set from an enclosure or media:content whose type or medium starts with audio; a later match
     * replaces an earlier one.
     */
    @DatabaseField
    private String playableAudioUrl;
    @DatabaseField
    private String playableVideoUrl;
    /**
     * Kept as the feed's text, never parsed to a number. It is set together with geoPointLong from
     * georss:point or from the geo lat and long elements.
     */
    @DatabaseField
    private String geoPointLat;
    @DatabaseField
    private String geoPointLong;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public Entity() {
    }

    @Override
    public Object getIdentifier() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getPubdate() {
        return pubdate;
    }

    public void setPubdate(Date pubdate) {
        this.pubdate = pubdate;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPlayableAudioUrl() {
        return playableAudioUrl;
    }

    public void setPlayableAudioUrl(String playableAudioUrl) {
        this.playableAudioUrl = playableAudioUrl;
    }

    public String getPlayableVideoUrl() {
        return playableVideoUrl;
    }

    public void setPlayableVideoUrl(String playableVideoUrl) {
        this.playableVideoUrl = playableVideoUrl;
    }

    public String getGeoPointLat() {
        return geoPointLat;
    }

    public void setGeoPointLat(String geoPointLat) {
        this.geoPointLat = geoPointLat;
    }

    public String getGeoPointLong() {
        return geoPointLong;
    }

    public void setGeoPointLong(String geoPointLong) {
        this.geoPointLong = geoPointLong;
    }
}
