/*
 * Resolves the cache directory once and then reuses it. It uses the external cache directory when
 * storage is mounted and that directory exists or can be created. Otherwise it falls back to
 * LegacyExternalCacheDirectory's result. cacheDir is the inherited field, so a null result makes
 * the next call resolve again.
 */
package com.cyvotia.app347622.cache2;

import android.content.Context;

import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.util.StorageUtil;

import java.io.File;

public final class ExternalCacheDirectory extends LegacyExternalCacheDirectory {
	
	@Override
	public final File getCacheDir(Context context) {
		if (cacheDir == null) {
			if (StorageUtil.isExternalStorageMounted()) {
				cacheDir = context.getExternalCacheDir();
				
				// If the external cache directory doesn't exist yet, try to create it.
				if (cacheDir != null && !cacheDir.exists()) {
					if (!cacheDir.mkdirs()) {
						ErrorReportingModule.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
						cacheDir = super.getCacheDir(context);
					}
				} else if (cacheDir == null) {
					cacheDir = super.getCacheDir(context);
				}
			} else {
				cacheDir = super.getCacheDir(context);
			}
		}
		return cacheDir;
	}
}
