/*
 * Carries one load job from CacheLoader through TaskQueue and QueueThread into LoadTask: the
 * Loadable to load, the listener to notify and the Context passed to load. The no-argument
 * constructor leaves all three null.
 */
package com.cyvotia.app347622.cache.load;

import android.content.Context;

import com.cyvotia.app347622.listener.ResultListener;

/*
* This class wraps and holds request data
*/
public final class LoadRequest {
	private ResultListener callback;
	private Loadable loadable;
	private Context context;

	public LoadRequest(Loadable loadable, ResultListener callback, Context context) {
		this();
		
		this.callback = callback;
		this.loadable = loadable;
		this.context = context;
	}

	public LoadRequest() {
	}

	public final ResultListener getCallback() {
		return callback;
	}

	public final Loadable getLoadable() {
		return loadable;
	}

	public final Context getContext() {
		return context;
	}
}
