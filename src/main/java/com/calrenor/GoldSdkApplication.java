/*
 * Application subclass that starts the bundled SDKs in onCreate in a fixed order: Facebook,
 * Twitter, SdkCallbacks, SdkBootstrap, then Adjust. An Adjust failure is printed without stopping
 * startup. It registers ActivityTracker, which forwards resume and pause to Adjust and counts
 * started activities to notice background and return, and it passes configuration changes to
 * SdkBootstrap for locale updates.
 */
package com.calrenor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.calrenor.base.utils.SdkBootstrap;
import com.calrenor.base.utils.SdkCallbacks;
import com.calrenor.base.utils.SdkUtils;
import com.twitter.sdk.android.core.Twitter;

/**
 * sdk 所需的 application，
 * 第一步：将AndroidManifest.xml 中 application 的 name 属性改成com.gold.GoldSdkApplication
 * 第二步：对于多dex，将 com.android.support -> defaultConfig 添加 multiDexEnabled true
 */
public class GoldSdkApplication extends MultiDexApplication {

	private GoldSdkApplication app;

	private Context context;

	/**
	 * Task id of the most recently started activity, written by ActivityTracker.
	 */
	public int taskId = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
		this.app = this;

		//for fb
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);

		//for twitter
		Twitter.initialize(this);



		/* add for all sdks*/
		SdkCallbacks.initSdks(this);

		SdkBootstrap.init(this);

		//add for adjust
		try {
			String appToken = getApplicationContext().getResources().getString(SdkUtils.getResourceIdByName("string", "sdk_adjust_app_token"));
			int trackerTokenId = SdkUtils.getResourceIdByName("string", "sdk_adjust_tracker_token");
			// Sandbox when SDK logging is on, production otherwise.
			String environment = SdkUtils.isLogEnabled() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
			AdjustConfig config = new AdjustConfig(getApplicationContext(), appToken, environment);

			// The tracker token is optional: a zero resource id skips setDefaultTracker.
			if (trackerTokenId != 0) {
				String trackerToken = getApplicationContext().getResources().getString(trackerTokenId);
				config.setDefaultTracker(trackerToken);
			}

			config.setEventBufferingEnabled(false);

			Adjust.onCreate(config);

		} catch (Exception e) {
			e.printStackTrace();
		}

		//注册一个回调来跟踪时长
		registerActivityLifecycleCallbacks(new ActivityTracker());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		SdkBootstrap.updateLocales(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	//for adjust, a callback which is used for tracking user session
	static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

		/**
		 * Started-minus-stopped count. -1 means no activity has started yet, so the first start
		 * moves it to 0 and then to 1.
		 */
		private int resumeCount = -1;

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
		@Override
		public void onActivityStarted(Activity activity) {
			//记录下当前activity的taskId
			((GoldSdkApplication)activity.getApplication()).taskId = activity.getTaskId();

			// 0 here means every started activity had stopped, so the app is returning from the
			// background.
			if (resumeCount == 0) {
				Log.e("SDKApplication", "onActivityStarted restore");
			}

			if (resumeCount == -1) {
				resumeCount = 0;
			}
			resumeCount++;
		}
		@Override
		public void onActivityResumed(Activity activity) {
			Adjust.onResume();
		}

		@Override
		public void onActivityPaused(Activity activity) {
			Adjust.onPause();
		}
		@Override
		public void onActivityStopped(Activity activity) {
			// Moving between activities keeps the count above 0, because the next activity starts
			// before the previous one stops; only the last stop reaches 0.
			resumeCount--;
			if (resumeCount == 0) {
				Log.e("SDKApplication", "onActivityStopped sdk_enterback");
			}
		}
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		@Override
		public void onActivityDestroyed(Activity activity) {}
	}
}
