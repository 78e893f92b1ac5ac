/*
 * Keeps two structures in step: a map from key to CacheEntry, and a TreeSet of ExpiringKey used to
 * walk keys from the soonest expiry. Every change to them happens inside synchronized methods. get
 * stores factory results through put. The reaper timer, started by initialize, setReapCycle or
 * resume, schedules a CleanupTask.
 */
package com.cyvotia.app347622.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;

/**
 * In-memory cache of CacheItems by key. A miss is filled from the factory. A daemon timer sweeps
 * expired entries, files included, and evicts entries from disk while their bytes exceed the capacity.
 */
public class Cache {
	protected Context context;
	private Map entries;
	/**
	 * sweep stops at the first unexpired key, and put evicts from first(), so both rely on this
	 * set being ordered from the soonest expiry.
	 */
	private TreeSet expiring = new TreeSet();
	private int maxEntries;
	private CacheItemFactory factory;
	private long defaultTtl;
	private long reapCycle;
	private long maxCapacityBytes;
	private Timer timer;

	public Cache(Context context, int initialCapacity, int maxEntries) {
		this.context = context;
		this.entries = new HashMap(initialCapacity);
		this.maxEntries = maxEntries;
	}

	public void initialize(Context context) {
		this.context = context;
		startReaper();
	}

	/**
	 * A hit returns the stored item without changing its expiry. With no factory, or a factory
	 * that returns null, a miss gives null and stores nothing.
	 */
	public synchronized CacheItem get(Comparable key) {
		CacheEntry entry = (CacheEntry) entries.get(key);
		if (entry != null) {
			return entry.getValue();
		}
		CacheItem item = (factory != null) ? factory.get(key) : null;
		if (item != null) {
			put(key, item);
		}
		return item;
	}

	public synchronized boolean put(Comparable key, CacheItem item) {
		// Drops any earlier entry for the key first, so expiring never keeps a stale ExpiringKey
		// for it.
		remove(key);
		CacheEntry entry = new CacheEntry(this, item, key, defaultTtl);
		entries.put(key, entry);
		expiring.add(new ExpiringKey(this, key, expiryOf(entry)));
		// Over the limit, the entries that expire soonest leave memory and disk.
		while (maxEntries > 0 && entries.size() > maxEntries) {
			// Example: maxEntries is 2 and the entries expire at 10 and 20. Putting one that
			// expires at 15 removes the one at 10. If the new entry expires soonest, the new entry
			// is the one evicted.
			ExpiringKey first = (ExpiringKey) expiring.first();
			remove(first.key).getValue().onRemove(context, true);
		}
		return true;
	}

	public synchronized void clear() {
		entries.clear();
		expiring.clear();
	}

	public synchronized Set getKeys() {
		return new HashSet(entries.keySet());
	}

	public final void setFactory(CacheItemFactory factory) {
		this.factory = factory;
	}

	public final void setDefaultTtl(long defaultTtl) {
		this.defaultTtl = defaultTtl;
	}

	public final void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	public final synchronized void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		startReaper();
	}

	public final synchronized void pause() {
		stopReaper();
	}

	public final synchronized void resume() {
		startReaper();
	}

	synchronized void sweep() {
		long now = System.currentTimeMillis();
		Iterator i = expiring.iterator();
		while (i.hasNext()) {
			CacheEntry entry = (CacheEntry) entries.get(((ExpiringKey) i.next()).key);
			// A no-expiry entry is keyed at Long.MAX_VALUE, so it sorts last and ends the walk.
			if (entry.isNoExpiry() || entry.getExpiryTime() > now) {
				break;
			}
			i.remove();
			entries.remove(entry.getKey());
			entry.getValue().onRemove(context, true);
		}
		// Sums getSizeOnDisk over all entries, then removes entries from the soonest expiry onward
		// until the total fits. Example: capacity 100 and sizes 60 then 70 in expiry order give
		// 130; removing the first leaves 70 and the loop stops.
		if (maxCapacityBytes > 0) {
			long total = 0;
			for (i = entries.values().iterator(); i.hasNext();) {
				total += ((CacheEntry) i.next()).getValue().getSizeOnDisk(context);
			}
			for (i = expiring.iterator(); total > maxCapacityBytes && i.hasNext();) {
				CacheEntry entry = (CacheEntry) entries.remove(((ExpiringKey) i.next()).key);
				i.remove();
				total -= entry.getValue().getSizeOnDisk(context);
				entry.getValue().onRemove(context, true);
			}
		}
	}

	private CacheEntry remove(Comparable key) {
		CacheEntry entry = (CacheEntry) entries.remove(key);
		if (entry != null) {
			// TreeSet.remove finds the key through compareTo, so the key must be rebuilt with the
			// same expiry it was added with.
			expiring.remove(new ExpiringKey(this, key, expiryOf(entry)));
		}
		return entry;
	}

	private static long expiryOf(CacheEntry entry) {
		return entry.isNoExpiry() ? Long.MAX_VALUE : entry.getExpiryTime();
	}

	/**
	 * Any running timer is cancelled first, so only one exists. Timer(true) runs on a daemon
	 * thread, and the first run waits one full reapCycle.
	 */
	private void startReaper() {
		stopReaper();
		if (reapCycle > 0 && context != null) {
			timer = new Timer(true);
			timer.schedule(new CleanupTask(this), reapCycle, reapCycle);
		}
	}

	private void stopReaper() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
