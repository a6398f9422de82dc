/*
 * Shows the login method selector on the login activity once a request completes, whether it
 * succeeded, failed with an error code or threw, so every outcome leads to the same screen.
 */
package com.calrenor.activity;

import com.calrenor.googleplay.BillingHelper;

final class LoginActivityCallback implements BillingHelper.LoginCallback {
    private LoginActivity activity;

    LoginActivityCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object object, String message) {
        activity.showLoginSelector();
    }

    @Override
    public final void onException(Exception e) {
        activity.showLoginSelector();
    }

    @Override
    public final void onError(String code, String message) {
        activity.showLoginSelector();
    }
}
