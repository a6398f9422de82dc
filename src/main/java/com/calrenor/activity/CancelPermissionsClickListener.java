package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Declining permissions finishes the activity with result 0 and cancels any further request.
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
		activity.setResult(0);
		dialog.dismiss();
		activity.finish();
	}
}
