/*
 * Opens PersonalInfoActivity from the person center for a result, using request code 65533, which
 * PersonCenterActivity must match when the result comes back.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.view.View;

final class PersonalInfoClickListener implements View.OnClickListener {

	private PersonCenterActivity activity;

	PersonalInfoClickListener(PersonCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, PersonalInfoActivity.class), 65533);
	}
}
