/*
 * Round-trips an object through a map of string keys and values.
 */
package com.cyvotia.app347622.cache.store;

import java.util.Map;

public interface MapPersistable {
	Map toMap();
	void restore(Map data);
}
