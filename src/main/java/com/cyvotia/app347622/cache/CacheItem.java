/*
 * Contract for cached values that can persist, reload, report their disk size and clean up on
 * removal.
 */
package com.cyvotia.app347622.cache;

import android.content.Context;

public interface CacheItem {
	public boolean onRemove(Context ctx, boolean deleteFiles);
	public boolean persist(Context ctx);
	public boolean readPersisted(Context ctx);
	public long getSizeOnDisk(Context ctx);
	public Comparable getKey();
}
