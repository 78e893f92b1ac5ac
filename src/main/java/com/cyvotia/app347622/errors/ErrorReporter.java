package com.cyvotia.app347622.errors;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.logging.Logger;

public final class ErrorReporter {
	public static final void reportException(Throwable t) {
		// Analytics tracking is skipped when no analytics component is registered.
		if (SystemManager.getInstance().getAnalyticsComponent() != null) {
			// send error over to the analytics component
			SystemManager.getInstance().getAnalyticsComponent().trackException(t);
		}

		// log message to local log
		Logger logger = ErrorReportingModule.getLogger();
		// Without a logger, the stack trace still goes to standard error.
		if (logger == null){
			t.printStackTrace();
		}else {
			logger.error(t.getMessage(), t);
		}
	}
	

	public static final void logException(String msg, Throwable t) {
		// log message to local log
		Logger logger = ErrorReportingModule.getLogger();
		logger.warn(msg, t);

	}

	public static final void logWarning(String message, Throwable throwable) {
		// log message to local log
		Logger logger = ErrorReportingModule.getLogger();
		// Only the message of throwable is logged, not its stack trace.
		logger.warn(message + ":" + throwable.getMessage());

	}
}
