package com.cyvotia.app347622.cache;

import android.content.Context;

/**
 * Item held by the cache; getKey supplies its Comparable lookup key.
 */
public interface CacheItem {
	public boolean refresh(Context ctx, boolean reset);
	public boolean isExpired(Context ctx);
	public boolean isValid(Context ctx);
	public long getTtl(Context ctx);
	public Comparable getKey();
}
