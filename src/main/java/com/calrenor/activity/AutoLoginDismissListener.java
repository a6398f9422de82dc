/*
 * Decides what follows when the auto-login dialog closes, using the result and login type captured
 * at construction and the pending flag on the login object. A pending attempt or a result of 1
 * marks the SDK ready and sends the game a quit notice; a result of -1 or login type 1 restarts
 * auto-login; any other case opens the login screen with uitype "0".
 */
package com.calrenor.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.calrenor.base.utils.SdkCallbacks;
import com.calrenor.base.utils.SdkGlobals;

final class AutoLoginDismissListener implements DialogInterface.OnDismissListener {
    private UserAutoLogin login;
    private int loginType;
    private int result;

    AutoLoginDismissListener(UserAutoLogin login, int result, int loginType) {
        this.login = login;
        this.result = result;
        this.loginType = loginType;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Clearing pending here means a later dismissal falls through to the result checks
        // instead.
        if (login.pending) {
            login.pending = false;
            login.showLoading(false);
            SdkGlobals.sdkReady = true;
            SdkCallbacks.notifyQuit(1, "自动登录失败");
            login.finish();
        } else {
            if (result == 1) {
                SdkGlobals.sdkReady = true;
                SdkCallbacks.notifyQuit(2, "账号或设备被封禁");
                login.activity.finish();
            } else if (result == -1 || loginType == 1) {
                login.startAutoLogin();
            } else {
                Intent intent = new Intent();
                intent.setClass(login.activity, LoginActivity.class);
                intent.putExtra("uitype", "0");
                login.activity.startActivity(intent);
                login.finish();
            }
        }
    }
}
