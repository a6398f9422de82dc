// Stand-in for the Mole SDK's channel API: the base that a channel implementation fills in and the Unity activity calls.
package com.mole.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class MoleSDKApi {
	public abstract void onCreate(Activity activity, Bundle saveInstanceState);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onDestroy(Activity activity);

	public abstract void onRestart(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onNewIntent(Activity activity, Intent intent);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

	public abstract void InitSDK();

	public abstract void Login();

	public abstract void Logout();

	public abstract void SwitchAccount();

	public abstract void SubmitGameData(String params);

	public abstract void ShowToolBar(boolean bShow);

	public abstract void ExitGame();

	public abstract String GetVersion();

	public abstract void PayItem(String params);

	public abstract String GetChannel();

	public abstract void AddLocalPush(Context cur_context, String params);

	public abstract void RemoveAllLocalPush(Context cur_context);

	public abstract void RemoveLocalPush(Context cur_context, String params);
}
