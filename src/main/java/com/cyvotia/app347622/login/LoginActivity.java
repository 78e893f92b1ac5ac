/*
 * Shows a login form for a server URL taken from the starting intent or from restored state, and
 * wires one shared field watcher and a submit handler. Its package-private fields are the state
 * the package shares: SubmitListener reads the URL, the SSL setting and both fields, and
 * LoginResultHandler writes failureReason before showing dialog 1.
 */
package com.cyvotia.app347622.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.activity.BaseActivity;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {
	String url;

	boolean allowUntrustedSsl;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A fresh start must carry the URL extra or creation throws InvalidParameterException. A
		// recreated activity uses the URL saved by onSaveInstanceState instead.
		if (savedInstanceState == null) {
			final Intent startingIntent = getIntent();
			if( ! startingIntent.hasExtra("com.cyvotia.app347622.UiExtra.URL")) {
				throw new InvalidParameterException();
			}
			
			url = startingIntent.getStringExtra("com.cyvotia.app347622.UiExtra.URL");
		}
		else {
			url = savedInstanceState.getString("com.cyvotia.app347622.UiExtra.URL");
		}

		// A null, empty or whitespace-only URL from either source also throws.
		if(url == null || url.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		
		// Read once per creation. SubmitListener uses it to choose the task's HTTP client.
		allowUntrustedSsl = SystemManager.getInstance().getConfigComponent().getConfig().getAllowUntrustedSsl();
		
		setContentView(R.layout.login_activity);
		
		usernameField = (EditText) findViewById(R.id.login_activity_username_field);
		passwordField = (EditText) findViewById(R.id.login_activity_password_field);
		submitButton = (Button)findViewById(R.id.login_activity_submission_button);
		
		final TextWatcher validator = new CredentialsWatcher(this);
		usernameField.addTextChangedListener(validator);
		passwordField.addTextChangedListener(validator);

		submitButton.setOnClickListener(new SubmitListener(this));
	}

	EditText usernameField;

	EditText passwordField;
	
	Button submitButton;
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, a recreated activity would have no URL, since the intent branch is
		// skipped.
		outState.putString("com.cyvotia.app347622.UiExtra.URL", url);
	}
	
	// dialog 0 shows login progress, dialog 1 reports the failure stored in failureReason
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog result;
		
		switch (id) {
			case 0: {
				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.login_activity_progress_dialog_notification));
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				result = progressDialog;
				break;
			}
			case 1: {
				// The message follows failureReason, so it must be set before showDialog(1). Codes
				// other than the four known ones, including the initial 0, get the general
				// message.
				result = new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage(getString(
						failureReason == LoginTask.InvalidCredentials ? R.string.login_activity_invalid_credentials_error_notification 
						: failureReason == LoginTask.SecureConnectionFailed ? R.string.login_activity_secure_connection_error_notification
						: failureReason == LoginTask.NetworkFailure ? R.string.login_activity_network_error_notification
						: failureReason == LoginTask.ServerFailure ? R.string.login_activity_server_error_notification
						: R.string.login_activity_general_error_notification))
					.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DismissListener(this))
					.create();
				break;
			}
			default: {
				result = null;
			}
		}
		
		return result;
	}
	
	int failureReason;
}
