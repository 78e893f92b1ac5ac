package com.cyvotia.app347622.modules;

import android.content.Context;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.logging.LogcatLogger;
import com.cyvotia.app347622.logging.Logger;

/**
 * The {@code ErrorReportingModule} component provides the application logger.
 * 
 */
public final class ErrorReportingModule extends BaseModule {
	
	private LogcatLogger logger = new LogcatLogger();

	@Override
	protected boolean initialize(Context context) {
		
		if (logger != null) {
			logger.resetLevel();
		}

		return true;
	}
	
	/**
	 * Retrieves the main application logger.
	 * @return Platform logger
	 */
	public static final Logger getLogger() {
		// Static so any class can log. It requires this module to be registered under KEY_ERROR_REPORTING.
		return ((ErrorReportingModule) SystemManager.getInstance().getComponent(SystemManager.KEY_ERROR_REPORTING)).logger;
	}

	public static final Logger getInstance() {
		return getLogger();
	}

	public static final Logger logger() {
		return getLogger();
	}

}
