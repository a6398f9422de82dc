/*
 * Holds a BasesActivity reference yet ignores every click, because onClick has an empty body.
 */
package com.calrenor.activity;

import android.view.View;

final class BaseClickListener implements View.OnClickListener {
	
	private BasesActivity activity;
	
	BaseClickListener(BasesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// 点击时不做任何处理
	}
	
}
