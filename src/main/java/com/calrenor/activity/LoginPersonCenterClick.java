/*
 * Opens the personal center screen for a result with request code 10005, using the application
 * context for the intent, then dismisses the dialog that held the button.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

final class LoginPersonCenterClick implements View.OnClickListener {
    private LoginActivity activity;
    private AlertDialog dialog;

    LoginPersonCenterClick(LoginActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivityForResult(new Intent().setClass(activity.getApplicationContext(), PersonCenterActivity.class), 10005);
        dialog.dismiss();
    }
}
