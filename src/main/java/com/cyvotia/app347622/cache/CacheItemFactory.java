/*
 * Supplies the item for a key that Cache.get misses; returning null means nothing is cached.
 */
package com.cyvotia.app347622.cache;

/**
 * Key type is raw Comparable, matching what CacheItem.getKey returns.
 */
public interface CacheItemFactory {
	public CacheItem get(@SuppressWarnings("rawtypes") Comparable key);
}
