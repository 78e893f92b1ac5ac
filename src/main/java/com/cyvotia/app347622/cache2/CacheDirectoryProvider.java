/*
 * Supplies the cache directory for a given Context.
 */
package com.cyvotia.app347622.cache2;

import android.content.Context;

import java.io.File;

public interface CacheDirectoryProvider {

	public File getCacheDir(Context context);
}
