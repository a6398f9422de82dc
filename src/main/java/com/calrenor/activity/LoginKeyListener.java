/*
 * Routes the back key on a login dialog to the activity's finishLogin and consumes it; other keys
 * return false for default handling.
 */
package com.calrenor.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoginKeyListener implements DialogInterface.OnKeyListener {
    private LoginActivity activity;

    LoginKeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finishLogin();
            return true;
        }
        return false;
    }
}
