package com.cyvotia.app347622.modules;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The {@code DisplayModule} provides the metrics for the current running display.
 * 
 */
public final class DisplayModule extends BaseModule {
	
	private DisplayMetrics metrics;
	private Resources resources;
	
	@Override
	protected boolean initialize(Context context) {

		// get the current display metrics
		this.metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Metrics are captured once at start. Nothing here refreshes them afterwards, for example
		// on rotation.
		wm.getDefaultDisplay().getMetrics(this.metrics);
		
		// attach to the resources
		this.resources = context.getResources();
		
		return true;
	}
	
	public DisplayMetrics getDisplayMetrics() {
		return metrics;
	}

	public Resources getResources() {
		return resources;
	}
	
}
