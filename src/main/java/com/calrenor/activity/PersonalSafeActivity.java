/*
 * Manages the safe email of the account. Each resume shows the loading view and posts a status
 * request whose answer goes through ValidateEmailListener to PersonalSafeAutoLoginCallback. The
 * bind and unbind buttons post their own requests, answered through SendEmailCodeListener with
 * PersonalSafeLoginCallback and SendEmailResultListener with PersonalSafeOpCallback. Every request
 * hands the UserAccountApi singleton to its listener together with the callback.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.sdk.http.SdkRequest;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.api.SendEmailCodeListener;
import com.calrenor.base.api.ValidateEmailListener;
import com.calrenor.base.api.SendEmailResultListener;
import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalSafeActivity extends BaseActivity {

	/**
	 * Bind and unbind sections of the layout, looked up once in onCreate.
	 */
	LinearLayout bindLayout;
	LinearLayout unbindLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sdk_login_safe);

		setBackAction(new PersonalSafeCloseClickListener(this), R.drawable.sdk_common_head_sysback);

		setTitle(getString(R.string.sdk_pcenter_notice_12));

		bindLayout = (LinearLayout) findViewById(R.id.sdk_login_safe_bind);

		unbindLayout = (LinearLayout) findViewById(R.id.sdk_login_safe_unbind);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The status is fetched on every resume, not only on create, so it is current after coming
		// back from another screen.
		showLoading(true);
		UserAccountApi api = UserAccountApi.getInstance();
		PersonalSafeAutoLoginCallback callback = new PersonalSafeAutoLoginCallback(this);
		new SdkRequest("https://api-sdk.vendor.example/sdk/1.0/safe/email", null,
				new ValidateEmailListener(api, callback)).post(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void buttonOnClick_unBind(View v) {
		showLoading(true);
		UserAccountApi api = UserAccountApi.getInstance();
		PersonalSafeOpCallback callback = new PersonalSafeOpCallback(this);
		JSONObject params = new JSONObject();
		// A JSONException while building the body is only printed, and the request still goes out
		// with whatever was put.
		try {
			params.put("lang", AppConfig.getInstance().language);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new SdkRequest("https://api-sdk.vendor.example/sdk/1.0/safe/emailUnbind", null,
				new SendEmailResultListener(api, callback)).post(params);
	}

	public void buttonOnClick_bind(View v) {
		// Input is checked before any request: a missing field returns silently, a blank address
		// shows the email hint and an invalid one an error toast, all without showing the loading
		// view.
		EditText mailEdt = (EditText) findViewById(R.id.sdk_login_safe_email);
		if (mailEdt == null) {
			return;
		}
		String emailAddr = mailEdt.getText().toString().trim();
		if (TextUtils.isEmpty(emailAddr)) {
			SdkUtils.showToast(this, getResources().getString(R.string.sdk_common_member_hint_email));
			return;
		}
		if (!SdkUtils.isEmailValid(emailAddr)) {
			SdkUtils.showToast(this, getResources().getString(R.string.sdk_login_username_notice_error));
			return;
		}

		showLoading(true);
		UserAccountApi api = UserAccountApi.getInstance();
		PersonalSafeLoginCallback callback = new PersonalSafeLoginCallback(this);
		// The body carries the trimmed address as safe_email plus the app language as lang.
		JSONObject params = new JSONObject();
		try {
			params.put("safe_email", emailAddr);
			params.put("lang", AppConfig.getInstance().language);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new SdkRequest("https://api-sdk.vendor.example/sdk/1.0/safe/emailBind", null,
				new SendEmailCodeListener(api, callback)).post(params);
	}
}
