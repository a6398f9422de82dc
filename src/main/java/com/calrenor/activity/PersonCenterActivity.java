/*
 * Shows the personal center screen: on each resume it fills the header from the current user in
 * SdkGlobals and rebuilds the list of function rows, whose contents depend on the user's login
 * platform and the switching control flag. populateFunctionList turns the FunctionItem list into
 * inflated rows under one container, each tagged with its id and wired to
 * PersonCenterItemClickListener. Results from screens started from here come back through
 * onActivityResult, which either closes this screen or, after a bind-to-switch flow, clears login
 * data and asks the game to reload.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.base.utils.SdkCallbacks;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterActivity extends BaseActivity {

	/**
	 * One row of the function list: title is a string resource id, and iconName is a drawable
	 * resource name that is resolved only when the row is built.
	 */
	final class FunctionItem {
		int id;
		int title;
		int layoutType;
		String iconName;
	}

	/**
	 * Time and row id of the last row click, used by PersonCenterItemClickListener to drop repeats.
	 */
	long lastClickTime = 0;
	int lastClickedId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sdk_pcenter);

		initToolbar(R.drawable.sdk_common_head_sysback, 0, null);

		setTitle(getString(R.string.sdk_pcenter_notice_2));
		showLoading(false);
	}

	private void populateFunctionList(List<FunctionItem> functions) {
		LinearLayout container = (LinearLayout) findViewById(R.id.sdk_pcenter_fuc);

		// Rows are rebuilt from scratch because onResume calls this on every return to the screen,
		// and leftover views would otherwise duplicate them; an empty list hides the whole
		// container and adds nothing.
		if (functions.size() > 0) {
			if (container.getChildCount() > 0) {
				container.removeAllViews();
			}
		} else {
			container.setVisibility(View.GONE);
			return;
		}

		int len = functions.size();
		for (int i = 0; i < len; i++) {
			// Only the first row gets a divider above it, 1dp tall and rounded to pixels, e.g.
			// density 1.5 gives (int)(1.5 + 0.5) = 2 px and density 0.75 gives (int)1.25 = 1 px.
			if (i == 0) {
				// divider above the first item
				LinearLayout divider = new LinearLayout(getApplicationContext());
				divider.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) (1 * SdkUtils.getDensity() + 0.5f)));
				divider.setBackgroundResource(R.color.sdk_color_list_divider_e0e0e0);
				container.addView(divider);
			}

			final FunctionItem fn = functions.get(i);
			View view = getLayoutInflater().inflate(R.layout.sdk_pcenter_fuc_item, null);

			TextView iconTV = (TextView) view.findViewById(R.id.sdk_pcenter_fuc_item_img);
			TextView titleTV = (TextView) view.findViewById(R.id.sdk_pcenter_fuc_item_title);
			TextView contentTV = (TextView) view.findViewById(R.id.sdk_pcenter_fuc_item_notice);
			TextView tipsTV = (TextView) view.findViewById(R.id.sdk_pcenter_fuc_item_tag);

			// A row without an icon name keeps the icon background set by the layout.
			if (!TextUtils.isEmpty(fn.iconName)) {
				int fnIconId = SdkUtils.getResourceId("com.calrenor.activity", "drawable", fn.iconName);

				iconTV.setBackgroundResource(fnIconId);
			}

			titleTV.setText(getString(fn.title));
			contentTV.setText("");

			tipsTV.setVisibility(View.GONE);

			// The row id is kept both as the view tag and inside the FunctionItem handed to the
			// listener.
			view.setTag(fn.id);
			view.setOnClickListener(new PersonCenterItemClickListener(this, fn));
			container.addView(view);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		List<FunctionItem> functions;
		FunctionItem fn;
		TextView uidTV = (TextView) findViewById(R.id.sdk_pcenter_uid);
		TextView picTV = (TextView) findViewById(R.id.sdk_pcenter_pic);
		TextView nickTV = (TextView) findViewById(R.id.sdk_pcenter_nick);
		// With no current user the header keeps whatever the layout shows.
		if (SdkGlobals.currentUser != null) {
			uidTV.setText("UID:" + SdkGlobals.currentUser.uid);

			// For these platforms the avatar is a per-platform drawable named sdk_common_logo_
			// plus the platform, e.g. sdk_common_logo_vk, and the nickname is the username; any
			// other platform gets the generic logo and a fixed string.
			boolean isSJOrSNS = "facebook".equals(SdkGlobals.currentUser.platform)
					|| "twitter".equals(SdkGlobals.currentUser.platform)
					|| "line".equals(SdkGlobals.currentUser.platform)
					|| "google".equals(SdkGlobals.currentUser.platform)
					|| "vk".equals(SdkGlobals.currentUser.platform)
					|| "email".equals(SdkGlobals.currentUser.platform);

			if (isSJOrSNS) {
				picTV.setBackgroundResource(SdkUtils.getResourceId("com.calrenor.activity", "drawable", "sdk_common_logo_" + SdkGlobals.currentUser.platform));
				nickTV.setText(SdkGlobals.currentUser.username);
			} else {
				picTV.setBackgroundResource(R.drawable.sdk_common_logo);
				nickTV.setText(getString(R.string.sdk_pcenter_notice_10));
			}
		}

		// The personal info entry only gets a click listener while SdkUtils.isConnected() is
		// false, the same case in which PersonalInfoActivity agrees to open.
		if (!SdkUtils.isConnected()) {
			findViewById(R.id.sdk_pcenter_personalinfos).setOnClickListener(new PersonalInfoClickListener(this));
		}

		// Rows are added in a fixed order: anonymous users get row 1, email users rows 3 and 5,
		// users with switching enabled row 2, and row 4 is always last, so an email user with
		// switching on sees 3, 5, 2, 4.
		functions = new ArrayList<FunctionItem>();

		if (SdkGlobals.currentUser != null && "anonymous".equalsIgnoreCase(SdkGlobals.currentUser.platform)) {

			fn = new FunctionItem();
			fn.id = 1;
			fn.iconName = "sdk_pcenter_item_1";
			fn.title = R.string.sdk_pcenter_notice_11;
			fn.layoutType = 0;
			functions.add(fn);
		}

		if (SdkGlobals.currentUser != null && "email".equalsIgnoreCase(SdkGlobals.currentUser.platform)) {
			fn = new FunctionItem();
			fn.id = 3;
			fn.iconName = "sdk_pcenter_item_1";

			fn.title = R.string.sdk_pcenter_notice_12;

			fn.layoutType = 0;
			functions.add(fn);
		}
		if (SdkGlobals.currentUser != null && "email".equalsIgnoreCase(SdkGlobals.currentUser.platform)) {
			fn = new FunctionItem();
			fn.id = 5;
			fn.iconName = "sdk_pcenter_item_5";
			fn.title = R.string.sdk_pcenter_notice_13;

			fn.layoutType = 0;
			functions.add(fn);
		}

		if (SdkGlobals.currentUser != null && SdkGlobals.controlInfo.getSwitching_onoff_control()) {
			fn = new FunctionItem();
			fn.id = 2;
			fn.iconName = "sdk_pcenter_item_2";
			fn.title = R.string.sdk_head_title_changeuser;

			fn.layoutType = 0;
			functions.add(fn);
		}

		fn = new FunctionItem();
		fn.id = 4;
		fn.iconName = "sdk_pcenter_item_4";
		fn.title = R.string.sdk_pcenter_notice_4;

		fn.layoutType = 0;
		functions.add(fn);

		populateFunctionList(functions);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 65535 with RESULT_OK simply closes this screen.
		if (requestCode == 65535 && resultCode == RESULT_OK) {
			finish();
		}

		// After a bind-to-switch flow the screen closes either way; if the account is still
		// unbound it first reports OK, clears the login data and, when a game interface is
		// registered, reloads the game with the user info read after clearing.
		if (requestCode == 65533 && data != null) {
			String fromForm = data.getStringExtra("from");
			if ("bind-to-switch".equalsIgnoreCase(fromForm)) {
				if (!SdkUtils.isAccountBound()) {
					setResult(RESULT_OK);

					SdkUtils.clearLoginData();
					if (SdkGlobals.sdkInterface != null) {
						SdkGlobals.sdkInterface.reloadGame(SdkUtils.getUserInfo());
						SdkCallbacks.notifyReloadGame();
					}
				}
				finish();
			}
		}
	}
}
