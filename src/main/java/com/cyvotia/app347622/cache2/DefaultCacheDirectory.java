/*
 * Returns Context.getCacheDir, the app's private internal cache folder.
 * LegacyExternalCacheDirectory falls back to it.
 */
package com.cyvotia.app347622.cache2;

import android.content.Context;

import java.io.File;

/**
 * The platform's internal cache directory of the given Context.
 */
public class DefaultCacheDirectory implements CacheDirectoryProvider {

	@Override
	public File getCacheDir(Context context) {
		return context.getCacheDir();
	}
}
