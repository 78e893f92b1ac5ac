/*
 * Chooses the cache directory on the first call and keeps it afterwards. The external storage path
 * is used when storage is mounted and the folder exists or can be made; otherwise the internal
 * cache from DefaultCacheDirectory is used. A failed mkdirs is logged as a warning instead of
 * being thrown.
 */
package com.cyvotia.app347622.cache2;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.util.StorageUtil;

import java.io.File;

public class LegacyExternalCacheDirectory extends DefaultCacheDirectory {
	/**
	 * Protected so the subclass shares the cached result. Once set, it is never recomputed, even
	 * if storage is unmounted later.
	 */
	protected File cacheDir = null;
	
	@Override
	public File getCacheDir(Context context) {
		if (cacheDir == null) {
			if (StorageUtil.isExternalStorageMounted()) {
				// Builds <external storage>/Android/data/<package>/cache/. If the directory cannot
				// be created, DefaultCacheDirectory's choice is used instead.
				String cachePath = "/Android/data/" + context.getPackageName() + "/cache/";
				cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + cachePath);
				// exists is tested first, so an existing folder skips mkdirs, which returns false
				// when it creates nothing.
				if (!cacheDir.exists() && !cacheDir.mkdirs()) {
					ErrorReportingModule.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
					cacheDir = super.getCacheDir(context);
				}
			} else {
				cacheDir = super.getCacheDir(context);
			}
		}
		return cacheDir;
	}

}
