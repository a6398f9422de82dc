/*
 * Makes the back key on the auto-login dialog act like cancel: the dialog is closed and the login
 * object returns to the game.
 */
package com.calrenor.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

final class AutoLoginKeyListener implements DialogInterface.OnKeyListener {
    private AlertDialog dialog;
    private UserAutoLogin login;

    AutoLoginKeyListener(UserAutoLogin login, AlertDialog dialog) {
        this.login = login;
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            login.returnToGame();
            // Returning true consumes the back key; any other key returns false and gets default
            // handling.
            return true;
        }
        return false;
    }
}
