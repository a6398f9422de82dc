/*
 * Lets a user pick a platform to bind the current account to. onCreate refuses to run when
 * SdkUtils.isConnected() is true; otherwise it settles formType and starts a login on/off check
 * with PersonalInfoCallback while a loading view shows. showBindOptions builds the selector,
 * hiding platforms switched off in SdkGlobals.controlInfo. A tap on a platform starts
 * UserBindActivity, and an OK result from it is passed straight back to this screen's caller.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;

public class PersonalInfoActivity extends BaseActivity {

	/**
	 * Value of the formtype extra, set to sdk when the extra is missing or empty, and forwarded
	 * unchanged to UserBindActivity.
	 */
	private String formType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (SdkUtils.isConnected()) {
			SdkUtils.showToast(this, R.string.sdk_bind_same_platform);
			finish();
			return;
		}

		if (getIntent() != null) {
			formType = getIntent().getStringExtra("formtype");
		}

		if (TextUtils.isEmpty(formType)) {
			formType = "sdk";
		}

		showLoading(true);
		UserAccountApi.getInstance().checkLoginOnOff(new PersonalInfoCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 65534 matches buttonOnClick; only an OK result is forwarded with its data,
		// and any other result leaves this screen open.
		if (requestCode == 65534 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Maps the tapped selector button to a platform extra; a view id outside the six buttons still
	 * starts UserBindActivity, but with no platform extra.
	 */
	public void buttonOnClick(View v) {
		Intent it = new Intent();

		it.setClass(this, UserBindActivity.class);
		it.putExtra("formtype", formType);

		if (v.getId() == R.id.sdk_login_style_selector_google) {
			it.putExtra("platform", "google");
		} else if (v.getId() == R.id.sdk_login_style_selector_facebook) {
			it.putExtra("platform", "facebook");
		} else if (v.getId() == R.id.sdk_login_style_selector_twitter2) {
			it.putExtra("platform", "twitter");
		} else if (v.getId() == R.id.sdk_login_style_selector_vk) {
			it.putExtra("platform", "vk");
		} else if (v.getId() == R.id.sdk_login_style_selector_line) {
			it.putExtra("platform", "line");
		} else if (v.getId() == R.id.sdk_login_style_selector_member) {
			it.putExtra("platform", "email");
		}

		startActivityForResult(it, 65534);
	}

	// Shows the bind platform selector with only the platforms enabled by the control info.
	static void showBindOptions(PersonalInfoActivity activity) {
		activity.setContentView(R.layout.sdk_login_style_selector);
		activity.setBackAction(new PersonalInfoCloseClickListener(activity), R.drawable.sdk_common_head_sysback);
		activity.setTitle(activity.getString(R.string.sdk_bind_title));
		// A missing controlInfo hides all six platform buttons, so each switch must be present and
		// on for its button to stay visible.
		if (SdkGlobals.controlInfo == null || !SdkGlobals.controlInfo.getLogin_type_onoff_line()) {
			activity.findViewById(R.id.sdk_login_style_selector_line).setVisibility(View.GONE);
		}
		if (SdkGlobals.controlInfo == null || !SdkGlobals.controlInfo.getLogin_type_onoff_vk()) {
			activity.findViewById(R.id.sdk_login_style_selector_vk).setVisibility(View.GONE);
		}
		if (SdkGlobals.controlInfo == null || !SdkGlobals.controlInfo.getLogin_type_onoff_twitter()) {
			activity.findViewById(R.id.sdk_login_style_selector_twitter2).setVisibility(View.GONE);
		}
		if (SdkGlobals.controlInfo == null || !SdkGlobals.controlInfo.getLogin_type_onoff_facebook()) {
			activity.findViewById(R.id.sdk_login_style_selector_facebook).setVisibility(View.GONE);
		}
		if (SdkGlobals.controlInfo == null || !SdkGlobals.controlInfo.getLogin_type_onoff_google()) {
			activity.findViewById(R.id.sdk_login_style_selector_google).setVisibility(View.GONE);
		}
		if (SdkGlobals.controlInfo == null || !SdkGlobals.controlInfo.getLogin_type_onoff_email()) {
			activity.findViewById(R.id.sdk_login_style_selector_member).setVisibility(View.GONE);
		}
		// The auto option is always hidden here, and the loading view shown in onCreate is removed
		// once the selector is ready.
		activity.findViewById(R.id.sdk_login_style_selector_auto).setVisibility(View.GONE);
		activity.showLoading(false);
	}
}
