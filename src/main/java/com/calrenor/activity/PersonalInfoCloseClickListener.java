/*
 * Close button for PersonalInfoActivity. A click finishes it without setting a result, so a caller
 * gets RESULT_CANCELED unless one was set elsewhere.
 */
package com.calrenor.activity;

import android.view.View;

final class PersonalInfoCloseClickListener implements View.OnClickListener {

	private PersonalInfoActivity activity;

	PersonalInfoCloseClickListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
