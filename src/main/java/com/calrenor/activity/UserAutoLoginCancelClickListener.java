/*
 * Cancel button of the auto-login dialog: it sets UserAutoLogin.pending to false and dismisses the
 * dialog, the opposite of the confirm listener.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class UserAutoLoginCancelClickListener implements View.OnClickListener {

	private UserAutoLogin login;
	private AlertDialog dialog;

	UserAutoLoginCancelClickListener(UserAutoLogin login, AlertDialog dialog) {
		this.login = login;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.login.pending = false;
		this.dialog.dismiss();
	}
}
