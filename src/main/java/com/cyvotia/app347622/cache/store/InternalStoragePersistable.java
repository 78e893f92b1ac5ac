/*
 * Keeps an item in one private file of the app's internal storage, opened through Context under
 * the name given to the constructor.
 */
package com.cyvotia.app347622.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {
	private String fileName;
	
	public InternalStoragePersistable(String fileName) {
		this.fileName = fileName;
	}
	
	@Override
	protected final OutputStream openOutput(Context context) throws FileNotFoundException {
		return context.openFileOutput(fileName, Context.MODE_PRIVATE);
	}

	@Override
	protected final InputStream openInput(Context context) throws FileNotFoundException {
		return context.openFileInput(fileName);
	}
	
	/**
	 * Builds the path under getFilesDir, where openFileOutput writes, and deletes the file only if
	 * it exists.
	 */
	public final void deleteFile(Context context) {
		File file = new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") +
				fileName);
		if (file.exists()) {
			file.delete();
		}
	}
}
