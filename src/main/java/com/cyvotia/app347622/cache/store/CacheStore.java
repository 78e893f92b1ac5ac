/*
 * Saves and restores a whole Cache as one text file with one line per entry, gzip-compressed.
 * write walks the cache keys, takes toMap from each MapPersistable entry and writes its encoded
 * class name and key/value pairs. load reads the lines back, creates each class by reflection,
 * passes the pairs to restore and puts the item under its getKey. Subclasses choose the directory
 * through getDirectory.
 */
package com.cyvotia.app347622.cache.store;

import android.content.Context;

import com.cyvotia.app347622.cache.Cache;
import com.cyvotia.app347622.cache.CacheItem;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.util.HashUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class CacheStore {
	/**
	 * The encoded class names, keys and values must not contain these three characters, because
	 * load splits each line on them.
	 */
	private final String classSeparator = "|";
	private final String pairSeparator = ":";
	private final String entrySeparator = ",";
	
	private String fileName;
	/**
	 * Nothing in this class changes this flag, so the file is both written and read as a gzip
	 * stream.
	 */
	private boolean compressed = true;

	public CacheStore(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * Clears the cache and fills it from the store file; a store file that
	 * cannot be read is deleted.
	 */
	public final void load(Context context, Cache cache)
			throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		// The cache is emptied before the file is checked, so a missing or empty store file leaves
		// it empty.
		cache.clear();
		String cachePath = getDirectory(context).getAbsolutePath() +
		System.getProperty("file.separator") + fileName;
		
		File cacheStore = new File(cachePath);
		if (cacheStore.exists() && cacheStore.length() > 0) {
			InputStream input = null;
			boolean purge = false;
			
			try {
				input = new FileInputStream(
					cacheStore
				);
				
				if (compressed) {
					input = new GZIPInputStream(input);
				}
								
				InputStreamReader isr = new InputStreamReader(input);
			    BufferedReader buff = new BufferedReader(isr);
			    String line = buff.readLine();
			    MapPersistable cacheable;
				CacheItem item;
			    Map data = new HashMap();
				String[] chunks;				
				
			    // Reading stops at end of file or at the first blank line; anything after a blank
			    // line is ignored.
			    while (line != null && line.trim().length() > 0) {
			    	data.clear();
			    	chunks = line.split("\\" + classSeparator);
			    	// only persistable classes named in the file may be created
			    	Class<?> persistableClass = Class.forName(new String(HashUtils.decodeBytes(chunks[0])), false,
			    			CacheStore.class.getClassLoader());
			    	if (!MapPersistable.class.isAssignableFrom(persistableClass)) {
			    		throw new ClassCastException(persistableClass.getName());
			    	}
			    	// newInstance needs an accessible no-argument constructor; if the class has
			    	// none, the call throws and triggers the purge below.
			    	cacheable = (MapPersistable)persistableClass.newInstance();
			    	chunks = chunks[1].split("\\" + entrySeparator);
			    	if (chunks.length > 0) {						
						for (int i = 0; i < chunks.length; i++) {
							String[] vals = chunks[i].split("\\" + pairSeparator);
							data.put(
								new String(HashUtils.decodeBytes(vals[0])),
								// a null value was written as empty text after ':', which split drops
								vals.length > 1 ? new String(HashUtils.decodeBytes(vals[1])) : null
							);
						}						
						cacheable.restore(data);
					}
									
					item = (CacheItem)cacheable;
					// Each item goes in under its own getKey after restore, so when two lines give
					// the same key, the line read last wins.
					cache.put(
						item.getKey(),
						item
					);
					
					line = buff.readLine();
				}
			} catch (Exception ex) {
				// Any failure, such as an unknown class name or a restore that throws, marks the
				// file for deletion after the stream is closed, and the exception still reaches
				// the caller.
				purge = true;
				throw ex;
			} finally {
				if (input != null) {
					input.close();
				}
				if (purge) {
					ErrorReportingModule.getLogger().error("Possible cache file corruption, purging cache");
					cacheStore.delete();
				}
			}
		}
	}
	

	/**
	 * Writes every persistable entry of the cache to the store file.
	 */
	public final synchronized void write(Context context, Cache cache) throws IOException {
		Set keys = cache.getKeys();
		File cacheDirectory = getDirectory(context);
				
		String cachePath = cacheDirectory.getAbsolutePath() +
			System.getProperty("file.separator") + fileName;
		
		// The previous store file is moved to this path while the new one is written, so it can be
		// put back if writing fails.
		String cacheTMPPath = cachePath + "_tmp";		
		
		File tmpFile = null;
		File storeFile = null;
		
		OutputStream output = null;
		
		try {						
			storeFile = new File( cachePath );
			if( storeFile.exists() ) {
				tmpFile = new File( cacheTMPPath );
				
				if( tmpFile.exists() ) {
					// Make sure the temp file doesn't already exist
					if( !tmpFile.delete() ) {
						throw new IOException("Could not delete temp file [" + cacheTMPPath + "]");
					}
				}
					
				if( !storeFile.renameTo(tmpFile) ) {
					throw new IOException("Could not rename store file [" + cachePath + "] to temp file [" +  cacheTMPPath + "]");
				}
			}
			
			output = new FileOutputStream(storeFile);
			
			if (compressed) {
				output = new GZIPOutputStream( output );
			}

			MapPersistable c;
			StringBuilder struct = new StringBuilder();
			Map data;
			Set props;
			Iterator i;
			String property;
			String value;
			int index;
			
			for (Iterator k = keys.iterator(); k.hasNext();) {
			    c = (MapPersistable)cache.get((Comparable)k.next());
				
				// Each line has the form encodedClass|encKey:encValue,encKey:encValue, in the
				// map's iteration order; for a null value, nothing is written after the ':'.
				if( c != null && c instanceof MapPersistable ) {					
					data = c.toMap();
					props = data.keySet();
					struct.append(
						HashUtils.encodeToString(
							c.getClass().getName().getBytes()
						)
					);
					struct.append(classSeparator);
			    	for (index = 0, i = props.iterator(); i.hasNext(); index++) {
						property = (String)i.next();
						if (index > 0) {
							struct.append(entrySeparator);			    				
						}
						value = (String)data.get(property);						
						struct.append(
							HashUtils.encodeToString(
								property.getBytes()
							)
						);
						struct.append(pairSeparator);
						if (value != null) {
							struct.append(
								HashUtils.encodeToString(
									value.getBytes()
								)
							);
						}
			    	}
			    	
			    	output.write(struct.toString().getBytes());
			    	output.write(System.getProperty("line.separator").getBytes());
				}
			    
			    // The builder is shared across all keys and is cleared here even when the entry
			    // was skipped.
			    struct.delete(0, struct.length());
			}
			
			output.flush();
		} catch( IOException ex ) {
			// try to restore the file from tmp
			// A partly written file is deleted first
			if( tmpFile != null && storeFile != null ) {
				// The partly written new file is deleted before the old copy is renamed back; the
				// exception is rethrown either way.
				if( tmpFile.exists() && (!storeFile.exists() || storeFile.delete()) ) {
					tmpFile.renameTo(storeFile);
				}
			}
			
			throw ex;
		} finally {
			if( output != null) {
				output.close();
			}
			
			// if we have a tmp file, delete it
			if( tmpFile != null && tmpFile.exists() ) {
				tmpFile.delete();
			}
		}
	}
	
	public abstract File getDirectory(Context context);
}
