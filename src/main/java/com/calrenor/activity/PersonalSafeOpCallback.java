/*
 * Handles an operation result for PersonalSafeActivity and hides loading in every case. An Integer
 * result of 1 shows the success notice and closes the screen. Any other value, an exception or an
 * error shows a toast and leaves the screen open.
 */
package com.calrenor.activity;

import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;

final class PersonalSafeOpCallback implements BillingHelper.LoginCallback {

	private PersonalSafeActivity activity;

	PersonalSafeOpCallback(PersonalSafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result, String message) {

		this.activity.showLoading(false);

		// result must be a non-null Integer; a null or another type throws here, after loading has
		// already been hidden.
		if (((Integer) result).intValue() == 1) {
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
		SdkUtils.showToast(this.activity.activity, R.string.sdk_error_exception);
		this.activity.showLoading(false);
	}
}
