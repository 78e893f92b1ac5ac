package com.cyvotia.app347622.modules;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * The {@code LifecycleComponent} provides a semantic interface for interacting with the component
 * lifecycle.
 * 
 */
public interface LifecycleComponent {
	
	/**
	 * Called when the component should be started.
	 * 
	 * @param context Current context
	 */
	void start(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
	
	/**
	 * Called when the component should be stopped.
	 * 
	 * @param context Current context
	 */
	void stop(Context context) throws IOException;
	
	/**
	 * Called when the activity associated with the component starts.
	 * 
	 * @param context Current context
	 */
	void onStart(Context context);
	
	/**
	 * Called when the activity associated with the component stops.
	 * 
	 * @param context Current context
	 */
	void onStop(Context context);
	

	/**
	 * Called when the activity associated with the component pauses.
	 * 
	 * @param context Current context
	 */
	void onPause(Context context);
	
	/**
	 * Called when the activity associated with the component resumes.
	 * 
	 * @param context Current context
	 */
	void onResume(Context context);
	
	/**
	 * Determines whether the component is currently enabled.
	 * 
	 * @return {@code true} if enabled; {@code false} otherwise
	 */
	boolean isEnabled();

}
