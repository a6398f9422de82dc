/*
 * Reports the result of a password recovery request on the recovery screen; each outcome hides the
 * loading indicator and shows a toast. Only a success whose result is the integer 1 also finishes
 * the screen; error codes 100029 and 100026 get their own notices and every other failure gets a
 * generic one.
 */
package com.calrenor.activity;

import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;

final class FindPasswordCallback implements BillingHelper.LoginCallback {
    private LoginByFindPassword activity;

    FindPasswordCallback(LoginByFindPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object object, String message) {
        activity.showLoading(false);
        // Requires an Integer result; the cast throws on null or on another type.
        if((int) object == 1) {
            SdkUtils.showToast(activity.activity, R.string.sdk_login_notice_29);
            activity.finish();
        } else {
            SdkUtils.showToast(activity.activity, R.string.sdk_error_exception);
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
        if("100029".equalsIgnoreCase(code)) {
            SdkUtils.showToast(activity.activity, R.string.sdk_login_notice_30);
        } else if("100026".equalsIgnoreCase(code)) {
            SdkUtils.showToast(activity.activity, R.string.sdk_login_notice_31);
        } else{
            SdkUtils.showToast(activity.activity, R.string.sdk_error_exception);
        }
    }
}
