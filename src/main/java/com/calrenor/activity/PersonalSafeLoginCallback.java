/*
 * Handles the response to an account-safety request from PersonalSafeActivity and hides loading in
 * every case. A string result of "1" or "-1", compared ignoring case, shows the same success
 * notice and closes the screen. Any other value, an exception or an error only shows a toast and
 * leaves the screen open.
 */
package com.calrenor.activity;

import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;

final class PersonalSafeLoginCallback implements BillingHelper.LoginCallback {

	private PersonalSafeActivity activity;

	PersonalSafeLoginCallback(PersonalSafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result, String msg) {

		this.activity.showLoading(false);

		// A null result takes the final else branch, because equalsIgnoreCase called on a literal
		// returns false for null.
		String value = (String) result;

		if ("1".equalsIgnoreCase(value)) {

			SdkUtils.showToast(this.activity.activity, R.string.sdk_login_notice_29);
			this.activity.finish();

		} else if ("-1".equalsIgnoreCase(value)) {

			SdkUtils.showToast(this.activity.activity, R.string.sdk_login_notice_29);
			this.activity.finish();

		} else {
			SdkUtils.showToast(this.activity.activity, R.string.sdk_error_exception);
		}
	}

	@Override
	public final void onException(Exception e) {
		SdkUtils.showToast(this.activity.activity, R.string.sdk_login_notice_autologin_exception);
		e.printStackTrace();
		this.activity.showLoading(false);
	}

	@Override
	public final void onError(String code, String msg) {
		// Error code 100022 gets its own notice; every other code, null included, shows the
		// generic error toast.
		if ("100022".equalsIgnoreCase(code)) {
			SdkUtils.showToast(this.activity.activity, R.string.sdk_login_safe_notice2);
		} else {
			SdkUtils.showToast(this.activity.activity, R.string.sdk_error_exception);
		}
		this.activity.showLoading(false);
	}
}
