/*
 * Callback for a request made by PersonalInfoActivity. Result, message, exception and error
 * details are all ignored, and each of the three callbacks calls the static showBindOptions with
 * the stored activity.
 */
package com.calrenor.activity;

import com.calrenor.googleplay.BillingHelper;

/**
 * Every outcome, including an error, shows the bind selector.
 */
final class PersonalInfoCallback implements BillingHelper.LoginCallback {

	private PersonalInfoActivity activity;

	PersonalInfoCallback(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result, String message) {
		PersonalInfoActivity.showBindOptions(this.activity);
	}

	@Override
	public final void onException(Exception e) {
		PersonalInfoActivity.showBindOptions(this.activity);
	}

	@Override
	public final void onError(String code, String msg) {
		PersonalInfoActivity.showBindOptions(this.activity);
	}
}
