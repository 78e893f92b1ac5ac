/*
 * Closes the dialog whose button was pressed. LoginActivity sets it as the failure alert's neutral
 * button handler.
 */
package com.cyvotia.app347622.login;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	private LoginActivity activity;
	
	DismissListener(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
