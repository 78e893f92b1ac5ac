/*
 * Persistable session record holding start and end times, with -1 meaning unset; they are stored
 * as string entries of the map toMap returns and parsed back by restore.
 */
package com.cyvotia.app347622.session;

import com.cyvotia.app347622.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {

	private long startTime = -1;
	private long endTime = -1;

	private final Map values = new HashMap();

	public Session() {
		// The session_ prefix is what SessionFileFilter matches when queued sessions are reloaded.
		super("session_" + System.currentTimeMillis());
	}

	public Session(String key) {
		super(key);
	}

	@Override
	public final Map toMap() {
		values.put("startTimeMS", String.valueOf(startTime));
		values.put("endTimeMS", String.valueOf(endTime));
		return values;
	}

	@Override
	public final void restore(Map values) {
		// A missing key gives -1, so a map with only startTimeMS leaves endTime at -1.
		startTime = (values.get("startTimeMS") == null) ? -1 : Long
				.parseLong((String) values.get("startTimeMS"));
		endTime = (values.get("endTimeMS") == null) ? -1 : Long
				.parseLong((String) values.get("endTimeMS"));
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void markStarted() {
		startTime = System.currentTimeMillis();
	}

}
