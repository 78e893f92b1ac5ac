/*
 * Handles a login click: shows the progress dialog, then runs a LoginTask with the activity's URL
 * and current field values, sending the outcome to a LoginResultHandler.
 */
package com.cyvotia.app347622.login;

import android.view.View;

import com.cyvotia.app347622.util.NetworkUtils;

final class SubmitListener implements View.OnClickListener {
	final LoginActivity activity;
	
	SubmitListener(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		final LoginResultHandler resultHandler = new LoginResultHandler(this);
		
		// Only the failure path removes this dialog. On success the activity finishes instead.
		activity.showDialog(0);
		
		final String username = activity.usernameField.getText().toString();
		final String password = activity.passwordField.getText().toString();
		final LoginTask task = new LoginTask(activity.url, username, password, resultHandler);
		
		// Unless untrusted SSL is allowed, the task keeps its default client.
		if(activity.allowUntrustedSsl) {
			task.setHttpClient(NetworkUtils.createHttpClient());
		}
		
		task.execute();
	}
}
