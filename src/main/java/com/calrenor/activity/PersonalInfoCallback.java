package com.calrenor.activity;

import com.calrenor.googleplay.BillingHelper;

/**
 * Every outcome, including onSuccess, goes to handleFailure.
 */
final class PersonalInfoCallback implements BillingHelper.LoginCallback {

	private PersonalInfoActivity activity;

	PersonalInfoCallback(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result, String pageId) {
		this.activity.handleFailure();
	}

	@Override
	public final void onException(Exception e) {
		this.activity.handleFailure();
	}

	@Override
	public final void onError(String code, String msg) {
		this.activity.handleFailure();
	}
}
