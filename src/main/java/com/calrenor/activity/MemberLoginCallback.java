/*
 * Handles the outcome of an email and password login from the member login screen, which passes in
 * the credentials it sent. A success whose global current user has no error code caches a JSON
 * record of the remember choice and email, then finishes with RESULT_OK; otherwise the loading
 * indicator is hidden and a toast shown.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.calrenor.base.utils.SdkConstants;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;

import org.json.JSONObject;

final class MemberLoginCallback implements BillingHelper.LoginCallback {
    private String email;
    private String password;
    private LoginByMember activity;

    MemberLoginCallback(LoginByMember activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void onSuccess(Object object, String message) {
        // A success still counts as a failure when the shared current user carries an error code;
        // a null user counts as success.
        if (SdkGlobals.currentUser == null || TextUtils.isEmpty(SdkGlobals.currentUser.errorCode)) {
            // If building the JSON throws, the empty string is cached in place of the record.
            String cacheValue = "";
            try {
                JSONObject data = new JSONObject();
                data.put("is_cache", activity.rememberBox.isChecked());
                data.put("email", email);
                // The password is kept only for a user who asked to be remembered.
                data.put("pws", activity.rememberBox.isChecked() ? password : "");
                cacheValue = data.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SdkUtils.putCache(SdkConstants.userInfoCacheKey, cacheValue);
            activity.finishWithMessage(Activity.RESULT_OK, "");
            activity.finish();
        } else {
            activity.showLoading(false);
            // Error code 100019 gets its own notice; any other code gets the generic one.
            if ("100019".equals(SdkGlobals.currentUser.errorCode)) {
                SdkUtils.showToast(activity.activity, R.string.sdk_login_notice_28);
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
        SdkUtils.showToast(activity.activity, R.string.sdk_error_exception);
        activity.showLoading(false);
    }
}
