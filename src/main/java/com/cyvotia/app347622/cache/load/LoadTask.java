/*
 * Runs one LoadRequest as an AsyncTask. The background step calls the Loadable's load, stores the
 * returned code with setResult and reports it through onProgress, then onPostExecute hands the
 * same code to onResult.
 */
package com.cyvotia.app347622.cache.load;

import android.os.AsyncTask;

import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.listener.ResultListener;

public final class LoadTask extends AsyncTask {
	
	/**
	 * Set during the background step so that onPostExecute, which receives only the result, can
	 * reach the callback and the Loadable.
	 */
	private LoadRequest request;
	
	@Override
	protected final Object doInBackground(Object[] o) {
		return load((LoadRequest[])o);
	}
	
	@Override
	protected final void onPostExecute(Object o) {
		Integer result = (Integer)o;
		
		if(request != null && request.getCallback() != null) {
			request.getCallback().onResult(request.getLoadable(), result);
		}
	}
	
	private Integer load(LoadRequest... request) {
		int result;
		try {
			this.request = request[0];
			
			ResultListener callback = this.request.getCallback();
			result = this.request.getLoadable().load(this.request.getContext(), callback);
			this.request.getLoadable().setResult(result);
			if( callback != null ) {
				callback.onProgress(this.request.getLoadable(), result);
			}
		} catch( Exception e ) {
			ErrorReporter.reportException(e);
			// On an exception setResult is skipped, so the Loadable keeps its previous result
			// while the listener still receives this code through onResult.
			result = 268435712;
		}
		
		return result;
	}
}
