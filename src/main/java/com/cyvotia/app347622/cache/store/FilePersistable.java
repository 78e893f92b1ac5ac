/*
 * Stores one MapPersistable as text through streams that subclasses open. write emits one encoded
 * key:value line for each non-null map value, and read parses those lines back into a map and
 * passes it to restore.
 */
package com.cyvotia.app347622.cache.store;

import android.content.Context;

import com.cyvotia.app347622.util.HashUtils;
import com.cyvotia.app347622.util.StreamUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class FilePersistable extends AbstractPersistable {
	protected abstract OutputStream openOutput(Context context) throws FileNotFoundException;
	protected abstract InputStream openInput(Context context) throws FileNotFoundException;
	
	public boolean read(Context context) throws IOException {
		InputStream input = null;
		
		try {
			input = openInput(context);
			
			if( input == null ) {
				// A subclass that returns a null stream makes read report false without calling
				// restore.
				return false;
			}
			
			Map data = new HashMap();
			
			String[] lines = StreamUtil.readLines(input);
			for( String s : lines ) {
				// Every line must contain ':'; a line without one makes values[1] throw, and the
				// exception leaves read after the stream has been closed.
				String[] values = s.split(":");
				data.put(HashUtils.decodeString(values[0]), HashUtils.decodeString(values[1]));
			}
			
			restore(data);
		} finally {
			if( input != null ) {
				input.close();
			}
		}
		
		return true;
	}
	
	public boolean write(Context context) throws IOException {
		OutputStream output = null;
		
		try {
			output = openOutput(context);
			
			Map data = toMap();
			Set keys = data.keySet();
			String key;
			// Because null values are skipped, restore later finds those keys absent rather than
			// mapped to null.
			for( Iterator i = keys.iterator(); i.hasNext(); ) {
				key = (String)i.next();
				String s = (String)data.get(key);

				// Don't even add entries that don't have values
				if (s != null) {
					output.write(HashUtils.encodeBytes(key.getBytes()));
					output.write(":".getBytes());
					output.write(HashUtils.encodeBytes(s.getBytes()));
					output.write("\n".getBytes());
				}
			}
			output.flush();
		} finally {
			if( output != null ) {
				output.close();
			}
		}
		
		return false;
	}
}
