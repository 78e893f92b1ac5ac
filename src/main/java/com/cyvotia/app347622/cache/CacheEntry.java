/*
 * Holds one cached value with its key and time-to-live, and works out the absolute expiry time
 * when it is built. Equality, hash and text form come from the wrapped value alone, so entries
 * with different keys but equal values are equal.
 */
package com.cyvotia.app347622.cache;

final class CacheEntry {
	private Cache owner;
	private boolean noExpiry;
	private CacheItem value;
	private Comparable key;
	long ttl;
	long expiryTime;
	
	public CacheEntry(Cache owner, CacheItem value, Comparable key, long ttl) {
		this.owner = owner;
		this.noExpiry = false;
		this.value = value;
		this.key = key;
		this.ttl = ttl;
		// A ttl of zero or less marks the entry as never expiring and leaves expiryTime at 0.
		if (ttl > 0) {
			long now = System.currentTimeMillis();
			// Avoids overflow: when now plus ttl would pass Long.MAX_VALUE, the raw ttl is stored
			// as the expiry instead.
			if (ttl < Long.MAX_VALUE - now) {
				expiryTime = now + ttl;
			} else {
				expiryTime = ttl;
			}
		} else {
			this.noExpiry = true;
		}
 	}
	public final long getExpiryTime() {
		return expiryTime;
	}
	public final long getTtl() {
		return ttl;
	}
	public final CacheItem getValue() {
		return value;
	}
	public final Comparable getKey() {
		return key;
	}
	
	@Override
	public final boolean equals(Object obj) {
		return obj instanceof CacheEntry && value.equals(((CacheEntry) obj).value);
	}
	
	@Override
	public final int hashCode() {
		return value.hashCode();
	}

	@Override
	public final String toString() {
		return value.toString();
	}
	public final boolean isNoExpiry() {
		return noExpiry;
	}
	public final void setNoExpiry(boolean noExpiry) {
		this.noExpiry = noExpiry;
	}
}
