/*
 * Shows the bind state of the account-safety screen from a lookup result. A non-empty string
 * result is taken as the bound account id: the unbind layout is shown with that id in the email
 * text. A null or empty result shows the bind layout instead. Exceptions and errors show a toast
 * and close the screen.
 */
package com.calrenor.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;

final class PersonalSafeAutoLoginCallback implements BillingHelper.LoginCallback {

	private PersonalSafeActivity activity;

	PersonalSafeAutoLoginCallback(PersonalSafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result, String message) {

		// Loading is hidden first so that both success outcomes, bound or unbound, clear it.
		this.activity.showLoading(false);

		if (result != null) {
			String accountId = (String) result;
			if (!TextUtils.isEmpty(accountId)) {
				this.activity.bindLayout.setVisibility(View.GONE);
				this.activity.unbindLayout.setVisibility(View.VISIBLE);
				((TextView) this.activity.findViewById(R.id.sdk_login_safe_email_text)).setText(accountId);
				return;
			}
		}

		// Reached only for a null or empty result, because the bound branch returns early.
		this.activity.bindLayout.setVisibility(View.VISIBLE);
		this.activity.unbindLayout.setVisibility(View.GONE);
	}

	@Override
	public final void onException(Exception e) {
		SdkUtils.showToast(this.activity.activity, R.string.sdk_login_notice_autologin_exception);
		e.printStackTrace();
		this.activity.showLoading(false);
		this.activity.finish();
	}

	@Override
	public final void onError(String code, String msg) {
		this.activity.showLoading(false);
		SdkUtils.showToast(this.activity.activity, R.string.sdk_error_exception);
		this.activity.finish();
	}
}
