/*
 * Wraps a cache key with an expiry time so that keys sort by when they expire. Equality and hash
 * use only the owner and key, not the expiry.
 */
package com.cyvotia.app347622.cache;

final class ExpiringKey implements Comparable {
	private Cache owner;
	private long expiry;
	Comparable key;
	
	ExpiringKey(Cache owner, Comparable key, long expiry) {
		this.owner = owner;
		this.expiry = expiry;
		this.key = key;
	}

	/**
	 * An earlier expiry sorts first, so expiry 5 against 9 gives -1. When the expiries are equal,
	 * the other key is compared against this one, which reverses the natural key order.
	 */
	public final int compareTo(Object other) {
		ExpiringKey eo = (ExpiringKey) other;
		return (eo.expiry > expiry ? -1
				: ( eo.expiry < expiry ? 1
				: eo.key.compareTo(key)));
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + owner.hashCode();
		result = prime * result + (key == null ? 0 : key.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ExpiringKey other = (ExpiringKey) obj;
		if (!owner.equals(other.owner))
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}
	
	@Override
	public final String toString() {
		return key.toString();
	}

}
