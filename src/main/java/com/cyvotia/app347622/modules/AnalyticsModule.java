package com.cyvotia.app347622.modules;

import android.content.Context;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.config.AppProperties;
import com.cyvotia.app347622.util.StackTraces;

/**
 * The {@code AnalyticsModule} component provides integration with Flurry.  To enable
 * and disable flurry, use the properties file.
 * 
 */
public final class AnalyticsModule extends BaseModule {
	
	private static final AnalyticsModule INSTANCE = new AnalyticsModule();
	
	private String flurryId = null;
	private boolean sessionStarted = false;

	@Override
	protected boolean initialize(Context context) {
			
		// loads the flurry id from config file
		getFlurryId();
		
		return true;
	}
	
	/**
	 * Logs the specified throwable exception to Flurry.
	 * 
	 * @param throwable Exception to post to Flurry
	 */
	public void trackException(Throwable throwable) {
		// Errors are sent only while reporting is enabled and between onStart and onStop.
		if (isFlurryEnabled() && sessionStarted) {
			String errorId = throwable.getMessage();
			if (errorId == null) {
				// Falls back to the class name when there is no message, so the id is never null.
				errorId = throwable.getClass().getSimpleName();
			}
			String stackTrace = StackTraces.stackTraceToString(throwable);
			if (stackTrace != null && stackTrace.length() > 255) {
				// truncate the stack trace to 255 characters
				stackTrace = stackTrace.substring(0, 255);
			}
			
			// logs the error text to flurry
			com.flurry.android.FlurryAgent.onError(errorId, stackTrace, throwable.getClass().getSimpleName());
		}
	}

	@Override
	public void onStart(Context context) {
		super.onStart(context);
		// The enabled flag is re-read from properties on every call, so a config change takes
		// effect at the next onStart.
		if (isFlurryEnabled()) {
			ErrorReportingModule.getLogger().info("Flurry start session");
			com.flurry.android.FlurryAgent.onStartSession(context, getFlurryId());
			sessionStarted = true;
		}
	}

	@Override
	public void onStop(Context context) {
		super.onStop(context);
		// sessionStarted guards against an onStop without a matching onStart.
		if (isFlurryEnabled() && sessionStarted) {
			ErrorReportingModule.getLogger().info("Flurry end session");
			com.flurry.android.FlurryAgent.onEndSession(context);
			sessionStarted = false;
		}
	}

	/**
	 * Loads the Flurry id from the application configuration on first use.
	 * 
	 * @return Flurry id as defined in the config file
	 */
	private String getFlurryId() {
		// If the lookup yields null, the id is looked up again on the next call.
		if (this.flurryId == null) {
			
			AppProperties properties = SystemManager.getInstance().getConfigComponent().getConfigManager();
			this.flurryId = properties.getProperty("flurry.id");
		}
		return flurryId;
	}
	
	/**
	 * Determines whether Flurry is enabled.
	 * 
	 * @return {@code true} when enabled; {@code false} otherwise
	 */
	private static boolean isFlurryEnabled() {
		AppProperties properties = SystemManager.getInstance().getConfigComponent().getConfigManager();
		// Reports disabled while the properties are null.
		return (properties != null) ? properties.getBoolean("flurry.enabled") : false;
	}

}
