/*
 * Places the store file in the cache directory reported by the platform adapter, the same
 * directory AndroidCachePersistable uses for item files.
 */
package com.cyvotia.app347622.cache.store;

import android.content.Context;

import com.cyvotia.app347622.SystemManager;

import java.io.File;

public final class FileCacheStore extends CacheStore {
	public FileCacheStore(String fileName) {
		super(fileName);
	}

	@Override
	public final File getDirectory( Context context ) {
		return SystemManager
							.getInstance()
							.getPlatformAdapterComponent()
							.getAdapter()
							.getCacheDir(context);
	}
}
