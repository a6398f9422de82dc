/*
 * Confirm button of the auto-login dialog: it sets UserAutoLogin.pending to true and dismisses the
 * dialog, leaving any follow-up to code that reads pending.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class UserAutoLoginConfirmClickListener implements View.OnClickListener {

	private UserAutoLogin login;
	private AlertDialog dialog;

	UserAutoLoginConfirmClickListener(UserAutoLogin login, AlertDialog dialog) {
		this.login = login;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.login.pending = true;
		this.dialog.dismiss();
	}
}
