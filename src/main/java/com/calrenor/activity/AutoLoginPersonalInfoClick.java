/*
 * Opens the personal information screen for a result with request code 1000, started from the
 * login object's activity, and then closes the auto-login dialog.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

final class AutoLoginPersonalInfoClick implements View.OnClickListener {
    private AlertDialog dialog;
    private UserAutoLogin login;

    AutoLoginPersonalInfoClick(UserAutoLogin login, AlertDialog dialog) {
        this.login = login;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        login.activity.startActivityForResult(
                new Intent().setClass(login.activity, PersonalInfoActivity.class), 1000);
        dialog.dismiss();
    }
}
