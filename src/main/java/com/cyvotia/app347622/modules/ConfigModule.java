package com.cyvotia.app347622.modules;

import android.content.Context;

import com.cyvotia.app347622.config.AppProperties;
import com.cyvotia.app347622.config.AppSettings;
import com.cyvotia.app347622.config.AssetConfigSource;
import com.cyvotia.app347622.config.RemoteConfigSource;
import com.cyvotia.app347622.download.FallbackDownloader;
import com.cyvotia.app347622.download.HttpDownloader;
import com.cyvotia.app347622.download.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

/**
 * The {@code ConfigModule} provides the application configuration.
 * 
 */
public final class ConfigModule extends BaseModule {
	
	private AppSettings config;
	private AppProperties configManager;
	
	private FallbackDownloader configDownloader;
	
	@Override
	protected boolean initialize(Context context) throws IOException, JSONException {
		
		// Loading is skipped when both values are present. Teardown clears them, so the next start
		// loads afresh.
		if (config == null || configManager == null) {
			
			// load configuration properties
			this.configManager = AppProperties.getInstance();
			this.configManager.load(context);
			
			// read in hard coded configurations from the assets
			AssetConfigSource rawConfig = new AssetConfigSource("config.json");
			// The asset config is the baseline and also supplies the host and build key that the
			// remote source needs.
			this.config = rawConfig.loadConfig(context);
			
			// check if we should attempt to load a remote configuration
			boolean checkRemote = this.configManager.getBoolean("config.live.enabled");
			if (checkRemote) {
				String host = config.getHost();
				String buildPk = config.getBuildPk();
				
				// override the config with a remote configuration
				RemoteConfigSource remoteConfig = new RemoteConfigSource("config.json", host, buildPk);
				remoteConfig.initialize(context);
				
				// fetch the remote configuration through a fallback downloader
				this.configDownloader = new FallbackDownloader(new HttpDownloader(context), new UrlDownloader(context));
				this.configDownloader.init(context);
				remoteConfig.setFetcher(configDownloader);
				
				// determine the maximum age of a configuration before forcing a fetch
				long maxAge = this.configManager.getLong("config.max.life", -1L);
				remoteConfig.setMaxAgeMinutes(maxAge);
				
				// perform the remote config load
				config = remoteConfig.loadConfig(context);
			}
		}
		// Always reports success. Failures surface as a thrown IOException or JSONException
		// instead.
		return true;
	}
	
	@Override
	protected void teardown(Context context) {
		this.configManager = null;
		this.config = null;
		if (configDownloader != null) {
			this.configDownloader.shutdown(context);
		}
	}
	
	public AppSettings getConfig() {
		return config;
	}

	public AppProperties getConfigManager() {
		return configManager;
	}

	public AppSettings getAppSettings() { return getConfig(); }

	public AppSettings getAppConfig() { return getConfig(); }

	public AppProperties getAppProperties() { return getConfigManager(); }

	public AppProperties getProperties() { return getConfigManager(); }
	
}
