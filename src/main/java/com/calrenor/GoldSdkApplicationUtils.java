/*
 * Runs the same startup sequence as GoldSdkApplication for games that have their own Application.
 * onCreate is meant to be called from the host's onCreate, and onConfigurationChanged from the
 * host's override.
 */
package com.calrenor;

import android.app.Application;
import android.content.res.Configuration;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.calrenor.base.utils.SdkBootstrap;
import com.calrenor.base.utils.SdkCallbacks;
import com.calrenor.base.utils.SdkUtils;
import com.twitter.sdk.android.core.Twitter;

/**
 * 如果游戏有自定义 Application，则将如下几个方法添加进去，请注意不要遗漏
 *
 */
public class GoldSdkApplicationUtils {

	/**
	 * Registers no activity lifecycle callbacks, so nothing here forwards resume or pause to
	 * Adjust.
	 */
	public static void onCreate(Application application) {
		//for fb
		FacebookSdk.sdkInitialize(application.getApplicationContext());
		AppEventsLogger.activateApp(application);

		//for twitter
		Twitter.initialize(application);

		/* add for all sdks*/
		SdkCallbacks.initSdks(application);

		SdkBootstrap.init(application);

		//add for adjust
		try {
			String appToken = application.getApplicationContext().getResources().getString(SdkUtils.getResourceIdByName("string", "sdk_adjust_app_token"));
			int trackerTokenId = SdkUtils.getResourceIdByName("string", "sdk_adjust_tracker_token");
            // Unlike GoldSdkApplication, the Adjust environment is always production, whatever the
            // log setting.
            String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
			AdjustConfig config = new AdjustConfig(application.getApplicationContext(), appToken, environment);

			if (trackerTokenId != 0) {
				String trackerToken = application.getApplicationContext().getResources().getString(trackerTokenId);
				config.setDefaultTracker(trackerToken);
			}

			config.setEventBufferingEnabled(false);

			Adjust.onCreate(config);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only updates locales; the host's override still calls its own super.
	 */
	public static void onConfigurationChanged(Configuration newConfig) {
		SdkBootstrap.updateLocales(newConfig);
	}

}
