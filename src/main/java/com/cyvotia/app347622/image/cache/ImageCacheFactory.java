/*
 * Builds a fresh ImageCacheRef for a URL key. It sets the thumbnail size from AppProperties (100
 * by 100 unless configured) and links the entry to the cache given to the constructor.
 */
package com.cyvotia.app347622.image.cache;

import com.cyvotia.app347622.cache.CacheItem;
import com.cyvotia.app347622.cache.CacheItemFactory;
import com.cyvotia.app347622.config.AppProperties;

public final class ImageCacheFactory implements CacheItemFactory
{
    private ImageCache cache;

    @Override
    public final CacheItem get(Comparable key)
    {
        // Keys must be String URLs; any other type throws ClassCastException.
        String url = (String) key;
        ImageCacheRef value = new ImageCacheRef();
        value.setUrl(url);
        value.setThumbnailWidth(AppProperties.getInstance().getInt("image.thumbnail.width", 100));
        value.setThumbnailHeight(AppProperties.getInstance().getInt("image.thumbnail.height", 100));
        value.setCache(cache);

        return value;
    }

    public ImageCacheFactory(ImageCache cache)
    {
        super();
        this.cache = cache;
    }
}
