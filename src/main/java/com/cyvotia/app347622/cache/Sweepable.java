/*
 * Lets an object report, through isReady, whether it is ready.
 */
package com.cyvotia.app347622.cache;

public interface Sweepable {
	public boolean isReady();
}
