/*
 * Close button for PersonalSafeActivity. A click only finishes the activity, with no result set
 * and no pending request cancelled.
 */
package com.calrenor.activity;

import android.view.View;

final class PersonalSafeCloseClickListener implements View.OnClickListener {

	private PersonalSafeActivity activity;

	PersonalSafeCloseClickListener(PersonalSafeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
