/*
 * Reports the result of a user detail change to the modify screen. Success hides loading, shows a
 * confirmation toast and finishes the screen; an exception or an error keeps it open, with error
 * code 100028 getting its own toast and every other code a generic one.
 */
package com.calrenor.activity;

import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;

final class UserModifyCallback implements BillingHelper.LoginCallback {
    private UserModifyActivity activity;

    UserModifyCallback(UserModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object object, String message) {
        activity.showLoading(false);
        SdkUtils.showToast(activity.activity, R.string.sdk_user_modify_3);
        activity.finish();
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
        // The code comparison ignores case.
        if("100028".equalsIgnoreCase(code)) {
            SdkUtils.showToast(activity.activity, R.string.sdk_user_modify_4);
        } else {
            SdkUtils.showToast(activity.activity, R.string.sdk_error_exception);
        }
    }
}
