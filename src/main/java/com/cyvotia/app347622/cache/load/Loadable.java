/*
 * Cache item that fetches its own data and keeps the result code and attempt count that
 * CacheLoader reads before queueing it again.
 */
package com.cyvotia.app347622.cache.load;

import android.content.Context;

import com.cyvotia.app347622.cache.CacheItem;
import com.cyvotia.app347622.listener.ResultListener;

public interface Loadable extends CacheItem {
	int load(Context context, ResultListener callback);
	void setResult(int result);
	int getResult();
	
	int getAttempts();
	void incrementAttempts();
	
	boolean isLoaded();
}
