/*
 * Timer task that asks its owning Cache to sweep on each run.
 */
package com.cyvotia.app347622.cache;

import java.util.TimerTask;

final class CleanupTask extends TimerTask {
	private Cache owner;
	
	CleanupTask(Cache owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.sweep();
	}
}
