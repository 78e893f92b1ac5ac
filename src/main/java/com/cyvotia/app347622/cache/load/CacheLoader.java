package com.cyvotia.app347622.cache.load;

import android.content.Context;

import com.cyvotia.app347622.cache.Cache;
import com.cyvotia.app347622.listener.ResultListener;
import com.cyvotia.app347622.modules.ErrorReportingModule;

/**
 * Cache whose entries are loaded one at a time on a background task queue.
 */
public class CacheLoader extends Cache {
	
	/**
	 * Set only by initialize() and null until then, which is why cancelCurrent checks it.
	 */
	private TaskQueue taskQueue;	
	/**
	 * A value of zero or less turns the attempt limit off.
	 */
	private int maxAttempts = 5;
	
	public CacheLoader(Context context, int initialCapacity, int maxEntries) {
		super(context, initialCapacity, maxEntries);		
	}
	
	@Override
	public void initialize(Context context) {
		super.initialize(context);
		this.taskQueue = new TaskQueue();
		this.taskQueue.start();
	}
	
	public final void cancelCurrent() {
		if(taskQueue != null) {
			this.taskQueue.cancelCurrent();
		}
	}
	
	/**
	 * Subclasses may return true to have loadData() load entries without
	 * checking their stored result or attempt count.
	 * 
	 * @return boolean
	 */
	protected boolean skipsLoadChecks() {
	    return false;
	}
	
	/**
	 * Load the data for the input key.
	 * 
	 * An entry that is already loaded, missing, or out of attempts is reported
	 * to the callback right away; otherwise it is queued for loading.
	 */
	public final void loadData(Comparable key, ResultListener callback) {
		Loadable loadable = (Loadable)super.get(key);
		
		if(loadable != null) {
			int errorResult = loadable.getResult();
			
			boolean shouldLoad = skipsLoadChecks();

			if(!shouldLoad) {
				// entries whose result carries the valid flag are always loaded
				shouldLoad = (loadable.getResult() & 0x11000000) == 16777216;
	
				if( !shouldLoad ) {
					// Attempts grow once per queued load, so with the default of 5 an entry can be
					// queued six times (attempts 0 to 5) before it is refused.
					if (maxAttempts > 0 && loadable.getAttempts() > maxAttempts) {
						shouldLoad = false;
						ErrorReportingModule.getLogger().warning("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
					} else {
						shouldLoad = true;
					}
				}
			}
				
			if( shouldLoad ) {
				// The data is already loaded successfully
				if(loadable.isLoaded()) {
					// The callback must not be null. A loaded entry is answered on the calling
					// thread without being queued.
					callback.onProgress(loadable, 16777232);
					callback.onResult(loadable, 16777232);
				} else {
					// This is counted before enqueueing, so a load still waiting in the queue
					// already counts as an attempt.
					loadable.incrementAttempts();
					
					// if the taskQueue was killed inadvertantly, then just restart it
					if( this.taskQueue.isFinished() ){
						ErrorReportingModule.getLogger().debug("CacheableLoadDataTaskQueue is dead!  Restarting");
						this.taskQueue.start();
					}
					
					this.taskQueue.enqueue( new LoadRequest( loadable, callback, context ) );
					
				}
				
			} else {
				callback.onProgress(loadable, errorResult);
				callback.onResult(loadable, errorResult);
			}
		} else {
			// A key that is not in the cache is reported with a null loadable.
			callback.onProgress(null, 268435457);
			callback.onResult(null, 268435457);
		}
	}
	
	public final void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}
}
