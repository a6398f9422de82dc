/*
 * Starts Google sign-in on the login activity once a pending Google API call delivers its result,
 * whatever that result holds.
 */
package com.calrenor.activity;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

final class GoogleResultCallback implements ResultCallback {
    private LoginByGoogle activity;

    GoogleResultCallback(LoginByGoogle activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Result result) {
        activity.startSignIn();
    }
}
