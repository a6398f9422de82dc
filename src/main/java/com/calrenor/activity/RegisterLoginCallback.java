/*
 * Completes sign-in after a new account is registered. When the shared current user has no error
 * code, the email and password held by the registration activity are cached as JSON and the screen
 * finishes with RESULT_OK; otherwise, and on an error or an exception, the loading indicator is
 * hidden and a toast shown.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.calrenor.base.utils.SdkConstants;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;

import org.json.JSONObject;

final class RegisterLoginCallback implements BillingHelper.LoginCallback {
    private LoginByRegister activity;

    RegisterLoginCallback(LoginByRegister activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object object, String message) {
        if (SdkGlobals.currentUser == null || TextUtils.isEmpty(SdkGlobals.currentUser.errorCode)) {
            String cacheValue = "";
            JSONObject data;
            try {
                data = new JSONObject();
                // Unlike the member login, registration always marks the record as cached and
                // stores the password.
                data.put("is_cache", true);
                data.put("email", activity.email);
                data.put("pws", activity.password);
                cacheValue = data.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SdkUtils.putCache(SdkConstants.userInfoCacheKey, cacheValue);
            activity.finishWithMessage(Activity.RESULT_OK, "");
            activity.finish();
        } else {
            activity.showLoading(false);
            // Code 100022 gets a specific notice, matched without regard to case; any other code
            // gets the generic one.
            if("100022".equalsIgnoreCase(SdkGlobals.currentUser.errorCode)) {
                SdkUtils.showToast(activity.activity, R.string.sdk_login_safe_notice2);
            } else {
                SdkUtils.showToast(activity.activity, R.string.sdk_error_exception);
            }
        }
    }

    @Override
    public final void onException(Exception e) {
        SdkUtils.showToast(activity.activity, R.string.sdk_login_notice_autologin_exception);
        e.printStackTrace();
        activity.showLoading(false);
    }

    @Override
    public final void onError(String code, String message) {
        activity.showLoading(false);
        SdkUtils.showToast(activity.activity, R.string.sdk_error_exception);
    }
}
