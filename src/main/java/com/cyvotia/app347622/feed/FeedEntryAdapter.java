package com.cyvotia.app347622.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.cache.ResultMessages;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.image.cache.ImageCacheRef;
import com.cyvotia.app347622.listener.ResultListener;
import com.cyvotia.app347622.logging.Logger;
import com.cyvotia.app347622.ui.ViewHolder;
import com.cyvotia.app347622.util.Size;
import com.cyvotia.app347622.util.StringUtil;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * List adapter for feed entries. Subclasses supply the row layout and binding. This class handles
 * view recycling and loads each row's image through the shared image cache.
 */
public abstract class FeedEntryAdapter extends BaseAdapter {

    private List entries;
    private LayoutInflater inflater;
    private boolean enabled = true;
    private boolean paused = false;
    private Feed feed;
    private String feedUrl;
    private ResultListener listener;
    /**
     * Image urls already requested from the cache, so redrawing a row does not request the same
     * image again while it loads.
     */
    private Set pendingUrls = null;
    protected Context context;

    public FeedEntryAdapter(Context context, ResultListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        pendingUrls = new TreeSet();
        this.context = context;
    }

    public final List getEntries() {
        return entries;
    }

    public final void setEntries(List entries) {
        this.entries = entries;
    }

    @Override
    public int getCount() {

        // Returning 0 for a null list keeps the list from calling getView, which reads entries
        // without a null check.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {

        return entries == null ? null : (Entity) entries.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are positions, so they are not stable when the entries change.
        return position;
    }

    /**
     * Clearing the pending set lets every image be requested again.
     */
    public final void reset() {

        Logger.getInstance().info("Adapter reset");
        if (pendingUrls != null)
            pendingUrls.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v;
        Entity e = (Entity) entries.get(position);

        // New views get a ViewHolder stored as their tag. Recycled views reuse it, so their old
        // image must be cleared further down.
        if (convertView == null) {

            v = createView(inflater);

            holder = new ViewHolder();

            initViewHolder(v, holder);

            holder.imageView = findImageView(v);
            holder.imageView.setVisibility(View.GONE);

            v.setTag(holder);
        } else {

            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        holder.entity = e;

        // A failure binding one entry is reported, and the row is still returned with its image
        // handled below.
        try {

            bindEntry(holder, e);
        } catch (Exception ex) {

            ErrorReporter.reportException(ex);
        }

        boolean hasImage = false;

        String imageUrl = e.getThumbnailUrl();

        // if there is no thumbnail, try to use the main image if available
        if (StringUtil.isNullText(imageUrl)) {

            imageUrl = e.getImageUrl();
        }

        if (!StringUtil.isNullText(imageUrl)) {

            Logger.getInstance().debug("Feed entry has image [" + imageUrl + "]");

            ImageCacheRef ref = (ImageCacheRef) SystemManager.getInstance().getImageComponent().getImageCache().get(imageUrl);
            if (ref != null && ref.getDrawable() != null) {

                if (ref.getDrawable().isBitmapRecycled()) {

                    // An invalid cached drawable is dropped from the pending set, so the request
                    // branch below fetches it again.
                    pendingUrls.remove(imageUrl);
                } else {

                    hasImage = true;
                }
            }

            /*
             * Use the actual size of the cached image; an image whose width plus height
             * is under 100 is treated as if there were no image.
             */
            if (hasImage) {

                Size size = ref.getImageSize();
                // For example, 40 x 50 gives 90 and the image stays hidden; 60 x 50 gives 110 and
                // it is shown.
                int totalSize = size.width + size.height;
                if (totalSize < 100) {

                    Logger.getInstance().debug("image is too small [" + totalSize + "], ");
                    hasImage = false;
                }
            }

            // Clear the old image of a recycled view before showing the new one.
            holder.imageView.setImageBitmap(null);
            holder.imageView.setVisibility(View.GONE);

            if (hasImage) {

                holder.imageView.setImageDrawable(ref.getDrawable());
                holder.imageView.setVisibility(View.VISIBLE);

            } else if (ref != null && !pendingUrls.contains(imageUrl)) {

                // Only one request per url is made until the url leaves pendingUrls through
                // invalidation or reset.
                Logger.getInstance().debug("No image for [" + imageUrl + "], last result was [" + ResultMessages.getMessage(ref.getResult()) + "]. Requesting...");
                pendingUrls.add(imageUrl);
                SystemManager.getInstance().getImageComponent().getImageCache().loadData(imageUrl, listener);

            } else if (ref == null) {

                // Without a cache record nothing is requested, and the row stays without an image.
                Logger.getInstance().error("No cache record for [" + imageUrl + "]." + "  This should not happen. Check the cache factory for this type.");
            }

        } else {
            
            Logger.getInstance().debug("Feed entry has NO image");
            holder.imageView.setImageBitmap(null);
            holder.imageView.setVisibility(View.GONE);
        }

        return v;
    }

    public synchronized final boolean isEnabled() {
        return enabled;
    }

    protected synchronized final void setEnabled(boolean newState) {
        enabled = newState;
    }

    /**
     * A paused adapter is resumed and redrawn by AdapterScrollListener once scrolling stops.
     */
    public synchronized final void pause() {
        paused = true;
    }

    public synchronized final void resume() {
        paused = false;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final Feed getFeed() {
        return this.feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    /**
     * The url supplied for this feed.
     * @return the feedUrl
     */
    public final String getFeedUrl() {
        return feedUrl;
    }

    /**
     * The url supplied for this feed.
     * @param feedUrl the feedUrl to set
     */
    public final void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    /**
     * Creates a view use this adapter to display.
     * @param lInflater The inflater to use in creating the
     * view.
     * @return The view.
     */
    public abstract View createView(LayoutInflater lInflater);

    /**Populate the holder with elements found in the view.
     */
    public abstract void initViewHolder(View v, ViewHolder aHolder);

    /**Finds the image view of the view created by {@link #createView(android.view.LayoutInflater)} 
     */
    public abstract ImageView findImageView(View viewElement);

    /**
     * Binds the entry to the elements of the view using the
     * viewholder populated by {@link #initViewHolder(android.view.View, ViewHolder)} .
     * @param aHolder The viewholder which contains UI elements needed to bind.
     * @param e The entry to bind
     */
    public abstract void bindEntry(ViewHolder aHolder, Entity e);
}
