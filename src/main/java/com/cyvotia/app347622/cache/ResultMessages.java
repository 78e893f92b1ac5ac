/*
 * Turns numeric result codes into text. getLocalizedMessage looks up an Android string resource
 * for the code and falls back to getMessage, which returns the constant's name. Only failure codes
 * have a resource; the generic and success codes exist only in the name table.
 */
package com.cyvotia.app347622.cache;

import android.content.Context;

import com.cyvotia.app347622.R;

import java.util.Map;
import java.util.TreeMap;

public final class ResultMessages {
	/**
	 * Maps failure codes to string resource ids. A code missing here falls back to the plain names
	 * below.
	 */
	private static final Map resourceIds = new TreeMap();
	static {
		resourceIds.put(268435457, R.string.RESULT_FAIL_NOT_FOUND);
		resourceIds.put(268435472, R.string.RESULT_FAIL_OUT_OF_MEMORY);
		resourceIds.put(268435473, R.string.RESULT_FAIL_IO_ERROR);
		resourceIds.put(268435712, R.string.RESULT_FAIL_UNKNOWN);
		resourceIds.put(268439552, R.string.RESULT_FAIL_TIMEOUT);
		resourceIds.put(268439553, R.string.RESULT_FAIL_INVALID_URL);
		resourceIds.put(268435713, R.string.RESULT_FAIL_NO_PROVIDER);
		resourceIds.put(268439568, R.string.RESULT_FAIL_DATA_TOO_LARGE);
		resourceIds.put(268439569, R.string.RESULT_FAIL_INTERNAL_ERROR);
		resourceIds.put(268435729, R.string.RESULT_FAIL_BAD_FEED);
		resourceIds.put(268439824, R.string.RESULT_FAIL_NO_CONNECTION);
	}
	
	/**
	 * Maps generic, success and failure codes to their constant names.
	 */
	private static Map messages = new TreeMap();
	static {
		messages.put(268435456,"FAIL");
		messages.put(16777216,"SUCCESS");	
		messages.put(17895697,"RESULT_NEW");	
		
		messages.put(16777217,"RESULT_SUCCESS");	
		messages.put(16777232,"RESULT_SUCCESS_CACHE");	
		messages.put(16777233,"RESULT_SUCCESS_FILE");	
		
		messages.put(268435457,"RESULT_FAIL_NOT_FOUND");
		messages.put(268435472,"RESULT_FAIL_OUT_OF_MEMORY");
		messages.put(268435473,"RESULT_FAIL_IO_ERROR");
		messages.put(268435712,"RESULT_FAIL_UNKNOWN");
		messages.put(268435713,"RESULT_FAIL_NO_PROVIDER");
		messages.put(268439568,"RESULT_FAIL_DATA_TOO_LARGE");
		messages.put(268439552,"RESULT_FAIL_TIMEOUT");
		messages.put(268439553,"RESULT_FAIL_INVALID_URL");
		messages.put(268439569,"RESULT_FAIL_INTERNAL_ERROR");
		messages.put(268435729, "RESULT_FAIL_BAD_FEED");
		messages.put(268439824,"RESULT_FAIL_NO_CONNECTION");
	}
	/**
	 * The int is autoboxed for the TreeMap lookup. A code with no entry returns null.
	 */
	public static final String getMessage(int id) {
		return (String) messages.get(id);
	}

	/**
	 * The code is looked up twice, once to test and once to read. On a resource hit, ctx resolves
	 * the string and must be non-null. For example, 268439552 gives the localized timeout text,
	 * 16777217 gives RESULT_SUCCESS, and an unlisted code gives null.
	 */
	public static final String getLocalizedMessage(Context ctx, int code) {
		return resourceIds.get(code) != null ? ctx
				.getString(((Integer) resourceIds.get(code)).intValue())
				: ResultMessages.getMessage(code);
	}

}
