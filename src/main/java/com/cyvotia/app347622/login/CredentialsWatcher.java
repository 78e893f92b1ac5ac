/*
 * Enables the submit button only while both the username and the password hold at least one
 * non-whitespace character, and rechecks after each edit.
 */
package com.cyvotia.app347622.login;

import android.text.Editable;
import android.text.TextWatcher;

final class CredentialsWatcher implements TextWatcher {
	private LoginActivity activity;
	
	CredentialsWatcher(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(final Editable s) {
		// Both fields are read instead of s because one watcher serves both fields, and s is only
		// the edited one.
		final String username = activity.usernameField.getText().toString();
		final String password = activity.passwordField.getText().toString();
		if(username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0) {
			activity.submitButton.setEnabled(false);
		}
		else {
			activity.submitButton.setEnabled(true);
		}
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}
}
