package com.calrenor.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.calrenor.base.utils.SdkGlobals;

public class BaseActivity extends BasesActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// 横屏模式：0、6、8、11
			if (SdkGlobals.sdkMode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| SdkGlobals.sdkMode == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
					|| SdkGlobals.sdkMode == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					|| SdkGlobals.sdkMode == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {

				// Any landscape orientation of the game allows either landscape direction by sensor;
				// every other orientation is locked to portrait.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
