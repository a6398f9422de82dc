/*
 * Opens this app's system settings page from the permissions dialog, then uses
 * PermissionsActivity.type to decide whether to stay open or finish.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

final class OpenSettingsClickListener implements View.OnClickListener {

	private PermissionsActivity activity;
	private AlertDialog dialog;

	OpenSettingsClickListener(PermissionsActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();

		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package: scheme followed by this app's package name selects its own details page.
		intent.setData(Uri.parse("package:" + activity.getPackageName()));
		activity.startActivity(intent);

		// For type "init" the activity stays open with shouldRequest true. Any other type, null
		// included, clears the flag and finishes with result code 1.
		if ("init".equals(activity.type)) {
			activity.shouldRequest = true;
		} else {
			activity.shouldRequest = false;
			activity.setResult(1);
			activity.finish();
		}
	}
}
