/*
 * Gives cache items file-backed persistence. Each item maps to one file, named by getFileName,
 * inside the platform cache directory. persist and readPersisted wrap FilePersistable's write and
 * read so that any exception is reported and turned into false.
 */
package com.cyvotia.app347622.cache.store;

import android.content.Context;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.cache.CacheItem;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.modules.ErrorReportingModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable 
	extends FilePersistable
		implements CacheItem {
	private File file;
	
	public final File getFile(Context context) {
		// The path is resolved once and then kept, so later changes to getFileName or to the cache
		// directory do not affect this item.
		if (this.file == null) {
			File cacheDirectory = new File(
				SystemManager
										.getInstance()
										.getPlatformAdapterComponent()
										.getAdapter()
										.getCacheDir(context)
										.getAbsolutePath()
			);
			
			this.file = new File(
				cacheDirectory.getAbsolutePath() + System.getProperty("file.separator") + getFileName()
			);
		}
		
		return this.file;
	}
	
	@Override
	public final long getSizeOnDisk(Context context) {
		long ret;
		
		File file = getFile(context);
		
		// A file that was never written counts as zero bytes.
		if( file != null && file.exists() ) {
			ret = file.length();
		} else {
			ret = 0;
		}
		return ret;
	}
	
	@Override
	public boolean onRemove(Context context, boolean deleteFiles) {
		boolean ret = true;
		
		// With deleteFiles false, nothing is deleted and the result is true.
		if( deleteFiles ) {
			File f = getFile(context);

			if( f != null && f.exists() ) {
				ErrorReportingModule.getLogger().info("Deleting file " + f.getAbsolutePath() + " in onRemove()");
				// The result is whatever delete returns; when the file is missing, the result
				// stays true.
				ret = f.delete();
			}
		}
		
		return ret;
	}
	
	@Override
	public final boolean persist(Context context) {
		boolean ret;
		try {
			ret = write(context);
		} catch (Exception ex) {
			ErrorReporter.reportException(ex);
			ret = false;
		}
		
		return ret;
	}
	
	@Override
	public final boolean readPersisted(Context context) {
		boolean ret;
		try {
			ret = read(context);
		} catch (Exception ex) {
			ErrorReporter.reportException(ex);
			ret = false;
		}
		
		return ret;
	}
	
	@Override
	protected final OutputStream openOutput(Context context) throws FileNotFoundException {
		// FileOutputStream truncates an existing file, so each write replaces the whole content.
		return new FileOutputStream(getFile(context));
	}

	@Override
	protected final InputStream openInput(Context context) throws FileNotFoundException {
		return new FileInputStream(getFile(context));
	}
	
	public abstract String getFileName();
}
