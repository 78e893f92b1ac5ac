/*
 * Probes by reflection, once when the class loads, whether Context declares
 * getExternalFilesDir(String). A missing Context class fails class initialisation, while a missing
 * method leaves the flag false.
 */
package com.cyvotia.app347622.cache2;

public final class ExternalStorageSupport {
	private static boolean available = false;
	
	static {
		try {
			// Available only if Context declares getExternalFilesDir(String)
			Class.forName("android.content.Context").getDeclaredMethod("getExternalFilesDir", new Class[] {String.class});
			available = true;
		} catch (ClassNotFoundException cnfe) {
			throw new RuntimeException(cnfe);
		} catch (NoSuchMethodException nsme) {}
	}
	
	public static boolean isAvailable() {
		return available;
	}
}
