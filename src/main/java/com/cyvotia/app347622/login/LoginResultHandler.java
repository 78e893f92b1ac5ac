/*
 * Applies a login task's outcome to the activity, reached through the SubmitListener. Success
 * opens MainActivity without animation and finishes the login screen, and failure shows the
 * failure alert.
 */
package com.cyvotia.app347622.login;

import android.content.Intent;

import com.cyvotia.app347622.Listener;
import com.cyvotia.app347622.activity.MainActivity;

final class LoginResultHandler implements Listener {
	private SubmitListener clickListener;
	
	LoginResultHandler(final SubmitListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public final void onComplete() {
		final Intent intent = new Intent(clickListener.activity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		clickListener.activity.startActivity(intent);
		clickListener.activity.finish();
		clickListener.activity.overridePendingTransition(0, 0);
	}

	@Override
	public final void onFailure(final int failureCode) {
		if(failureCode == LoginTask.InvalidCredentials) {
			// Clearing the password also fires the credentials watcher, which disables the submit
			// button.
			clickListener.activity.passwordField.setText("");
		}
		
		clickListener.activity.failureReason = failureCode;
		clickListener.activity.removeDialog(0);
		// Removing dialog 1 makes showDialog rebuild it, so its message reflects the new
		// failureReason.
		clickListener.activity.removeDialog(1);
		clickListener.activity.showDialog(1);
	}
}
