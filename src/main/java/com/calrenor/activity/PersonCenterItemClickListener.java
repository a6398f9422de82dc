/*
 * Routes a tap on a person-center function item to its screen by item id. It first filters a
 * repeated tap, then checks that a user is logged in. The debounce state lastClickTime and
 * lastClickedId lives on PersonCenterActivity, so all items share it.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.view.View;

import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;

import java.util.Calendar;

final class PersonCenterItemClickListener implements View.OnClickListener {

	private PersonCenterActivity activity;
	private PersonCenterActivity.FunctionItem item;

	PersonCenterItemClickListener(PersonCenterActivity activity, PersonCenterActivity.FunctionItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		int id = this.item.id;
		// 防止两次重复点击
		long now = Calendar.getInstance().getTimeInMillis();

		// A tap is dropped only if it repeats the same item within 1000 ms. For example, item 3 at
		// t=0 and again at t=600 ms is dropped, but item 4 at t=600 ms goes through.
		if (now - this.activity.lastClickTime < 1000 && this.activity.lastClickedId == id) {
			return;
		}
		// Time and id are recorded before the login check, so even a tap that closes the activity
		// counts for debouncing.
		this.activity.lastClickTime = now;
		this.activity.lastClickedId = id;

		// With no current user, the network-exception toast is shown and the activity closes
		// instead of opening a screen.
		if (SdkGlobals.currentUser == null) {
			SdkUtils.showToast(this.activity, this.activity.getString(R.string.sdk_common_net_exception));
			this.activity.finish();
			return;
		}

		switch (id) {
		case 1:
			this.activity.startActivity(new Intent(this.activity.getApplicationContext(), PersonalInfoActivity.class));
			break;
		case 2:
			// Only item 2 expects a result, delivered back under request code 65535, and it passes
			// uitype "4" to LoginActivity.
			this.activity.startActivityForResult(new Intent(this.activity.getApplicationContext(), LoginActivity.class).putExtra("uitype", "4"), 65535);
			break;
		case 3:
			this.activity.startActivity(new Intent(this.activity.getApplicationContext(), PersonalSafeActivity.class));
			break;
		case 4:
			this.activity.startActivity(new Intent(this.activity.getApplicationContext(), PayHistoryActivity.class));
			break;
		case 5:
			this.activity.startActivity(new Intent(this.activity.getApplicationContext(), UserModifyActivity.class));
			// Ids outside 1 to 5 open nothing; they only update the debounce state.
			break;
		}
	}
}
