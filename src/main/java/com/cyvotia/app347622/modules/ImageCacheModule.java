package com.cyvotia.app347622.modules;

import android.content.Context;

import com.cyvotia.app347622.cache.store.FileCacheStore;
import com.cyvotia.app347622.config.AppProperties;
import com.cyvotia.app347622.download.Downloader;
import com.cyvotia.app347622.download.FallbackDownloader;
import com.cyvotia.app347622.download.HttpDownloader;
import com.cyvotia.app347622.download.UrlDownloader;
import com.cyvotia.app347622.image.cache.ImageCache;
import com.cyvotia.app347622.image.cache.ImageCacheFactory;
import com.cyvotia.app347622.image.bitmap.BitmapDecoder;

import java.io.IOException;

/**
 * The {@code ImageCacheModule} component provides the ability to cache images in memory.  The cache
 * is restored from and written to a persistent store.
 * 
 */
public final class ImageCacheModule extends BaseModule {
	
	private Downloader imageDownloader;
	private BitmapDecoder bitmapDecoder;
	private ImageCache imageCache;
	private FileCacheStore persistentCache;
	
	@Override
	protected boolean initialize(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		
		// constructs the remote content provider
		HttpDownloader httpProvider = new HttpDownloader(context);
		UrlDownloader urlProvider = new UrlDownloader(context);
		
		// set the maximum size of the data size that can be downloaded
		AppProperties properties = AppProperties.getInstance();
		// The default cap is 5 * 1024 * 1024 = 5,242,880 bytes.
		long maxSizeBytes = properties.getLong("image.provider.maxDataSizeBytes", 5 * 1024 * 1024);
		
		httpProvider.setMaxSize(maxSizeBytes);
		// The URL fallback copies the HTTP provider's cap so both download paths enforce the same
		// limit.
		urlProvider.setMaxSize(httpProvider.getMaxSize());
		this.imageDownloader = new FallbackDownloader(httpProvider, urlProvider);
		// The downloader is initialized before the decoder is built on it.
		this.imageDownloader.init(context);
		
		// constructs the decoder used to translate streams into bitmaps
		this.bitmapDecoder = new BitmapDecoder(imageDownloader);
		
		// construct the image cache
		this.imageCache = new ImageCache(context);
		// The decoder and factory are attached before the cache's own initialize runs.
		this.imageCache.setDecoder(this.bitmapDecoder);
		this.imageCache.setFactory(new ImageCacheFactory(imageCache));
		
		// set the maximum number of attempts to load the image
		int maxAttempts = properties.getInt("image.cache.maxAttempts", 5);
		this.imageCache.setMaxAttempts(maxAttempts);
		
		// initialize the cache
		this.imageCache.initialize(context);
		
		// restore the cache from persistent storage
		this.persistentCache = new FileCacheStore("image.cache");
		// Restored after the cache is initialized, so stored entries are read into a ready cache.
		this.persistentCache.load(context, this.imageCache);
		
		return true;
	}

	/**
	 * Shuts down the downloader created at start and writes the in-memory cache back to the same
	 * "image.cache" store that is read at start.
	 */
	@Override
	protected void teardown(Context context) throws IOException {
		
		// shut down the downloader; the next start builds a new one
		this.imageDownloader.shutdown(context);
		
		// persist the image cache
		this.persistentCache.write(context, this.imageCache);
		super.teardown(context);
	}

	@Override
	public void onPause(Context context) {
		// The null check covers a pause that arrives before initialize has built the cache.
		if (this.imageCache != null) {
			this.imageCache.pause();
		}
		super.onPause(context);
	}
	
	@Override
	public void onResume(Context context) {
		if (this.imageCache != null) {
			this.imageCache.resume();
		}
		super.onResume(context);
	}
	
	
	public ImageCache getImageCache() {
		return imageCache;
	}

}
