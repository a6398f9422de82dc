/*
 * Handles a tap on the auto-login dialog's cancel view: it closes the dialog first, then asks the
 * login object to return to the game.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class AutoLoginCancelClick implements View.OnClickListener {
    private AlertDialog dialog;
    private UserAutoLogin login;

    AutoLoginCancelClick(UserAutoLogin login, AlertDialog dialog) {
        this.login = login;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        login.returnToGame();
    }
}
