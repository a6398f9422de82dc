// Stand-in for the Mole SDK's log helper: writes through android.util.Log; info lines only while showLog is on.
package com.mole.sdk;

import android.util.Log;

public class MoleLog {
	static final String TAG = "MoleSDK_Android";
	public static boolean showLog = true;

	public static void i(String msg) {
		if (showLog) Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
