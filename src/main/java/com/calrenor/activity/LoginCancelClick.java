/*
 * Cancel tap on a login dialog: the dialog is dismissed before the login activity's finishLogin
 * runs.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class LoginCancelClick implements View.OnClickListener {
    private LoginActivity activity;
    private AlertDialog dialog;

    LoginCancelClick(LoginActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.finishLogin();
    }
}
