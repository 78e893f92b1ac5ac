package com.cyvotia.app347622.modules;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app347622.cache2.CacheDirectoryProvider;
import com.cyvotia.app347622.cache2.ExternalCacheDirectory;
import com.cyvotia.app347622.cache2.LegacyExternalCacheDirectory;

/**
 * The {@code PlatformAdapterModule} component helps in supporting multiple Android variants.
 * 
 */
public final class PlatformAdapterModule extends BaseModule {
	
	private CacheDirectoryProvider adapter;

	@Override
	protected boolean initialize(Context context) {
		
		if (adapter == null) {
			// SDK_INT above 7 means API 8 or later gets the external variant. Level 7 and below
			// get the legacy one.
			if (Build.VERSION.SDK_INT > 7) {
				adapter = new ExternalCacheDirectory();
			} else {
				adapter = new LegacyExternalCacheDirectory();
			}
		}
	
		
		return true;
	}
	
	@Override
	protected void teardown(Context context) {
		// Cleared so the next start chooses the variant again.
		adapter = null;
	}

	/**
	 * Retrieves the correctly configured adapter to be used with the current variant.
	 * 
	 * @return Current adapter as chosen by the Android SDK level
	 */
	public CacheDirectoryProvider getAdapter() {
		return adapter;
	}
	
}
