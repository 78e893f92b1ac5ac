package com.cyvotia.app347622.modules;

import android.content.Context;

import com.cyvotia.app347622.config.AppProperties;
import com.cyvotia.app347622.sync.FeedRepository;
import com.cyvotia.app347622.download.Downloader;
import com.cyvotia.app347622.download.FallbackDownloader;
import com.cyvotia.app347622.download.HttpDownloader;
import com.cyvotia.app347622.download.UrlDownloader;
import com.cyvotia.app347622.feed.FeedService;
import com.cyvotia.app347622.feed.loader2.CustomFeedLoader;
import com.cyvotia.app347622.feed.parser.FeedParser;

import java.io.IOException;

/**
 * The {@code FeedModule} component manages the feed data for the application.
 * 
 */
public final class FeedModule extends BaseModule {
	
	private CustomFeedLoader feedLoader;
	
	private Downloader feedDownloader;
	
	private FeedService feedProvider;
	
	@Override
	protected boolean initialize(Context context) {

		// constructs the remote content provider
		HttpDownloader httpProvider = new HttpDownloader(context);
		UrlDownloader urlProvider = new UrlDownloader(context);
		
		// set the maximum size of the data size that can be downloaded
		AppProperties properties = AppProperties.getInstance();
		// The default cap is 5 * 1024 * 1024 = 5,242,880 bytes. It is read from its own key, so
		// feeds and images can be limited separately.
		long maxSizeBytes = properties.getLong("feed.provider.maxDataSizeBytes", 5 * 1024 * 1024);
		
		httpProvider.setMaxSize(maxSizeBytes);
		// The URL fallback gets the same cap as the HTTP provider.
		urlProvider.setMaxSize(httpProvider.getMaxSize());
		this.feedDownloader = new FallbackDownloader(httpProvider, urlProvider);
		// The downloader is initialized before the loader takes it.
		this.feedDownloader.init(context);
		
		// construct the feed loader
		this.feedLoader = new CustomFeedLoader(new FeedParser(), feedDownloader);
		
		// construct the feed provider
		this.feedProvider = new FeedRepository(context);
		
		return true;
	}
	
	/**
	 * Retrieves the feed service used by the application.
	 * 
	 * @return Feed service used by the application
	 */
	public FeedService getFeedProvider() {
		return feedProvider;
	}
	
	/**
	 * Retrieves the feed loader component.
	 * 
	 * @return Feed loader charged with retrieving feed content
	 */
	public CustomFeedLoader getFeedLoader() {
		return feedLoader;
	}

	@Override
	protected void teardown(Context context) throws IOException {
		
		// shut down the downloader
		if (this.feedDownloader != null) {
			// Shuts down the downloader created at start. The next start builds a new one.
			this.feedDownloader.shutdown(context);
		}
		super.teardown(context);
	}
	
}
