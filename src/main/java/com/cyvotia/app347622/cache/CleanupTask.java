package com.cyvotia.app347622.cache;

import java.util.TimerTask;

/**
 * Timer callback that runs the owner's sweep on every scheduled tick.
 */
final class CleanupTask extends TimerTask {
	private CacheStore owner;
	
	CleanupTask(CacheStore owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.sweep();
	}
}
