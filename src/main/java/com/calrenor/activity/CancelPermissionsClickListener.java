/*
 * Handles the decline button of PermissionsActivity's dialog by clearing the activity's
 * shouldRequest flag, returning RESULT_CANCELED, dismissing the dialog and then finishing the
 * activity.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Declining permissions finishes the activity as cancelled and cancels any further request.
 */
final class CancelPermissionsClickListener implements View.OnClickListener {

	private PermissionsActivity activity;
	private AlertDialog dialog;

	CancelPermissionsClickListener(PermissionsActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		activity.shouldRequest = false;
		activity.setResult(Activity.RESULT_CANCELED);
		// The dialog is dismissed before finish so its window is closed while the activity is
		// still alive.
		dialog.dismiss();
		activity.finish();
	}
}
