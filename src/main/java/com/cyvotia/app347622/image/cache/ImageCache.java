/*
 * A cache of ImageCacheRef entries keyed by URL string, whose capacities, lifetime and reap
 * interval come from AppProperties with built-in defaults. It also holds the BitmapDecoder that
 * each entry uses to fetch its image. setDecoder must be called before entries load from the
 * network; until then ImageCacheRef.loadFromProvider returns an error code instead of fetching.
 */
package com.cyvotia.app347622.image.cache;

import android.content.Context;

import com.cyvotia.app347622.cache.CacheItem;
import com.cyvotia.app347622.cache.load.CacheLoader;
import com.cyvotia.app347622.config.AppProperties;
import com.cyvotia.app347622.image.bitmap.BitmapDecoder;
import com.cyvotia.app347622.util.StorageUtil;

public final class ImageCache extends CacheLoader
{
    private BitmapDecoder decoder;

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean put(Comparable key, CacheItem value)
    {
        String url = (String) key;
        ImageCacheRef ref = (ImageCacheRef) value;
        // Every entry stored here is pointed back at this cache, even one built elsewhere, so it
        // can reach the decoder.
        ref.setCache(this);
        return super.put(url, ref);
    }

    public ImageCache(Context context)
    {
        // Initial and maximum capacity default to 1 and 200 and are read once, when the cache is
        // built; the byte limit is set later in initialize.
        super(context, AppProperties.getInstance().getInt("image.cache.initialCapacity", 1), AppProperties.getInstance()
                .getInt("image.cache.maxCapacity", 200));
    }

    @Override
    public final void initialize(Context context)
    {
        super.initialize(context);
        
        setDefaultTtl(AppProperties.getInstance().getLong("image.cache.defaultTTL", 10 * 60 * 1000L));

        // Both keys default to 5242880, so without configured properties the byte limit is the
        // same whether or not external storage is mounted.
        if (StorageUtil.isExternalStorageMounted())
        {
            setMaxCapacityBytes(AppProperties.getInstance().getLong("image.cache.maxSDCapacityBytes", 5242880L));
        }
        else
        {
            setMaxCapacityBytes(AppProperties.getInstance().getLong("image.cache.maxCapacityBytes", 5242880L));
        }

        setReapCycle(AppProperties.getInstance().getLong("image.cache.reapCycle", 1 * 60 * 1000));
    }

    /**
     * @return the decoder
     */
    public final BitmapDecoder getDecoder()
    {
        return decoder;
    }

    /**
     * @param decoder
     *            the decoder to set
     */
    public final void setDecoder(BitmapDecoder decoder)
    {
        this.decoder = decoder;
    }
}
