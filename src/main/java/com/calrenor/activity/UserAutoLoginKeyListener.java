/*
 * Blocks the back key on the auto-login dialog by consuming it; every other key returns false and
 * gets default handling.
 */
package com.calrenor.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class UserAutoLoginKeyListener implements DialogInterface.OnKeyListener {

	private UserAutoLogin login;

	UserAutoLoginKeyListener(UserAutoLogin login) {
		this.login = login;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes both the down and the up event of the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return false;
	}
}
