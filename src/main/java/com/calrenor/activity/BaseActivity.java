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
			if (SdkGlobals.sdkMode == 0
					|| SdkGlobals.sdkMode == 6
					|| SdkGlobals.sdkMode == 8
					|| SdkGlobals.sdkMode == 11) {

				// Modes 0, 6, 8 and 11 allow either landscape direction by sensor; every other
				// mode is locked to portrait.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
