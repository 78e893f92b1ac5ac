/*
 * Forwards progress to a BaseActivity's handler as empty message 10005, reports errors, and
 * ignores results and text messages.
 */
package com.cyvotia.app347622.gallery.callback;

import android.content.Context;

import com.cyvotia.app347622.activity.BaseActivity;
import com.cyvotia.app347622.listener.ResultListener;
import com.cyvotia.app347622.errors.ErrorReporter;

public final class ContextMessageCallback implements ResultListener {

	private Context context;
	
	public ContextMessageCallback(final Context context) {
		this.context = context;
	}
	
	@Override
	public void onProgress(final Object message, final Integer flags) {
		// Progress is dropped when the context is not a BaseActivity, and the message and flags
		// are never sent.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).getHandler().sendEmptyMessage(10005);
		}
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
