/*
 * Forwards every progress callback to the activity's handler as empty message 10002, reports
 * errors, and ignores results and text messages.
 */
package com.cyvotia.app347622.gallery.callback;

import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.listener.ResultListener;
import com.cyvotia.app347622.errors.ErrorReporter;

public final class ActivityMessageCallback implements ResultListener {

	private BaseActivity activity;
	
	public ActivityMessageCallback(final BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgress(final Object message, final Integer flags) {
		// The message and flags are dropped; only the fixed what-code is sent.
		activity.getHandler().sendEmptyMessage(10002);
	}
	
	@Override
	public void onResult(final Object message, final Integer flags) {
		return;
	}
	
	@Override
	public void onMessage(final String message) {
		return;
	}

	@Override
	public void onError(final Exception e, final Integer flags) {
		ErrorReporter.reportException(e);
	}
}
