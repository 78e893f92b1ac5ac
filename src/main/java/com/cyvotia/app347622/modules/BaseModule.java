package com.cyvotia.app347622.modules;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * The {@code BaseModule} provides a common implementation of the {@code LifecycleComponent} interface.
 * 
 */
public abstract class BaseModule implements LifecycleComponent {
	
	/**
	 * Set only by a true return from initialize, so a failed start can be retried.
	 */
	private boolean started = false;
	

	@Override
	public final void start(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
		
		// start the component for the first time
		if (!started) {
			// Repeated start calls after a successful start do nothing.
			started = this.initialize(context);
		}
	}

	/**
	 * Placeholder for subclass initialization.
	 * 
	 * @param context Current application context
	 * 
	 * @return {@code true} when initialized; {@code false} otherwise
	 */
	protected abstract boolean initialize(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
	

	/**
	 * Teardown the component lifecycle.
	 * 
	 * @param context Current application context
	 */
	protected void teardown(Context context) throws IOException {
		
		// do nothing
	}


	@Override
	public final void stop(Context context) throws IOException {
		
		if (started) {
			// Cleared before teardown, so if teardown throws the module still counts as stopped
			// and a later start initializes again.
			started = false;
			teardown(context);
		}
	}


	@Override
	public void onStart(Context context) {
		
		// do nothing
	}


	@Override
	public void onStop(Context context) {
		
		// do nothing
	}


	@Override
	public boolean isEnabled() {
		// Modules are enabled unless a subclass overrides this.
		return true;
	}
	
	@Override
	public void onPause(Context context) {
		
		// do nothing
	}

	@Override
	public void onResume(Context context) {
		
		// do nothing
	}

}
