/*
 * Static entry point for a host game. init and setSdkInterfaceImpl prepare the SDK, most other
 * calls build an Intent and launch one SDK activity, and onDestroy shuts the SDK down. Results
 * come back through the GoldSdkInterface stored in SdkGlobals or, for permission checks, through
 * the caller's onActivityResult with its requestCode. Account, payment and profile screens go
 * through startActivityWithParams, which copies a string map into extras; sharing and permission
 * calls build their Intents directly.
 */
package com.calrenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calrenor.activity.FBShareActivity;
import com.calrenor.activity.LoginActivity;
import com.calrenor.activity.PayOrder;
import com.calrenor.activity.PermissionsActivity;
import com.calrenor.activity.PersonCenterActivity;
import com.calrenor.activity.PersonalInfoActivity;
import com.calrenor.activity.ShareByTwitterActivity;
import com.calrenor.activity.UserAutoLogin;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;

import java.util.HashMap;
import java.util.Set;

/**
 * 介绍：先 init 再 setSdkInterfaceImpl
 * 账号检查权限
 * 账号切换
 * 账号绑定
 * 安全中心前台悬浮
 * 支付
 * 分享连接
 * 分享图片
 */

public class GoldSdk {

	/**
	 * 初始化 SDK
	 *
	 * @param pLog     打印日志，测试版传true,真正版传false
	 * @param pLanguage 设置默认语言
     */
	public static  void init(Context pContext, Boolean pLog, GoldSdkConstant.Language pLanguage) {
		SdkUtils.init(pContext, pLog, pLanguage);
	}

	/**
	 * 设置SDK 的实例接口
     */
	public static  void setSdkInterfaceImpl(GoldSdkInterface pSdkInterface) {
		// Kept in a shared static, so a later call replaces the earlier implementation.
		SdkGlobals.sdkInterface = pSdkInterface;
	}

	/**
	 * 动态权限检查,可用于游戏开始前调用以获取必要权限
	 *
	 * @param activity activity
	 * @param requestCode 返回参数
	 * @param permissions 权限名称数组
	 * @param notices 提示信息数组
	 */
	public static  void checkPermissions(Activity activity, int requestCode, String[] permissions, String[] notices) {
		// Both arrays are passed unchanged under type "init", while the single-permission overload
		// uses "single".
		Intent intent = new Intent();
		intent.putExtra("permissions", permissions);
		intent.putExtra("notice", notices);
		intent.putExtra("type", "init");
		intent.setClass(activity, PermissionsActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 动态权限检查,可用于检查单个权限
	 *
	 * @param activity 	activity
	 * @param requestCode 返回参数
	 * @param permission 权限
	 * @param notice 	提示信息
	 */
	public static  void checkPermissions(Activity activity, int requestCode, String permission, String notice) {
		// Both strings must be non-empty, otherwise only an error is logged and no activity
		// starts. Each string is wrapped in a one-element array so the extras have the same shape
		// as in the array overload.
		if (!TextUtils.isEmpty(permission) && !TextUtils.isEmpty(notice)) {
			Intent intent = new Intent();
			intent.putExtra("permissions", new String[]{permission});
			intent.putExtra("notice", new String[]{notice});
			intent.putExtra("type", "single");
			intent.setClass(activity, PermissionsActivity.class);
			activity.startActivityForResult(intent, requestCode);
			return;
		}
		Log.e("SDK_checkPermissions", "permission and notice is not null");
	}

	/**
	 * 退出应用前，必须手动调用此方法，保证正常关闭 sdk
	 */
	public static  void onDestroy() {
		SdkUtils.shutdown();
	}

	public static void showAssistant(Activity activity, int pMenuType, boolean pIsShow) {
		SdkUtils.showAssistant(activity, pMenuType, pIsShow);
	}

	public static void login(Activity activity) {
		HashMap<String, String> eParams = new HashMap<String, String>();
		// 0表示 login 方式
		eParams.put("uitype", "0");
		startActivityWithParams(activity, UserAutoLogin.class, eParams);
	}

	public static void showSwitchPage(Activity activity) {
		HashMap<String, String> eParams = new HashMap<String, String>();
		// 4表示切换账号
		eParams.put("uitype", "4");
		startActivityWithParams(activity, LoginActivity.class, eParams);
	}

	public static void showConnectPage(Activity activity) {
		HashMap<String, String> eParams = new HashMap<String, String>();
		//表示是在游戏状态来打开 connection 窗口
		eParams.put("formtype", "game");
		startActivityWithParams(activity, PersonalInfoActivity.class, eParams);
	}

	/**
	 * All four values go into extras as given, so a null argument becomes a null extra.
	 */
	public static void purchase(Activity activity, String pProductId, String pServerId, String pRoleId, String pCpPayLoad) {
		HashMap<String, String> eParams = new HashMap<String, String>();
		eParams.put("product_id", pProductId);
		eParams.put("ext", pCpPayLoad);
		eParams.put("server_id", pServerId);
		eParams.put("role_id", pRoleId);
		startActivityWithParams(activity, PayOrder.class, eParams);
	}

	public static void shareLinkByFacebook(Activity activity, String pContentUrl) {
		Intent intent = new Intent();
		intent.setClass(activity, FBShareActivity.class);
		intent.putExtra("link", pContentUrl);
		activity.startActivity(intent);
	}

	/**
	 * Uses the same activity as shareLinkByFacebook; the image call adds action 1, and the link
	 * call sets no action extra.
	 */
	public static void shareImageByFacebook(Activity activity, String pImagePath) {
		Intent intent = new Intent();
		intent.setClass(activity, FBShareActivity.class);
		intent.putExtra("bitmaps", pImagePath);
		intent.putExtra("action", 1);  // indicate sharing an image
		activity.startActivity(intent);
	}

	/**
	 * The activity argument is not used; only the event name is passed on.
	 */
	public static void trackEvent(Activity activity, String pEventName) {
		SdkUtils.trackEvent(pEventName);
	}

	public static void changeLanguage(Context pContext, GoldSdkConstant.Language pLanguage) {
		SdkUtils.changeLanguage(pContext, pLanguage);
	}

	public static void showPersonalInfo(Activity activity) {
		// A null map adds no extras.
		startActivityWithParams(activity, PersonCenterActivity.class, null);
	}

	public static String getSdkVersion() {
		return SdkUtils.getSdkVersion();
	}

	/**
	 * Text, image URL and link go in as separate extras, and any of them may be null.
	 */
	public static void shareByTwitter(Activity activity, String text, String imageUrl, String link) {
		Intent intent = new Intent();
		intent.putExtra("share_text", text);
		intent.putExtra("share_img_url", imageUrl);
		intent.putExtra("share_link", link);
		intent.setClass(activity, ShareByTwitterActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Each map entry becomes a String extra under the same key, and a null map launches the
	 * activity with no extras. It uses startActivity, so no result comes back to the caller.
	 */
	private static void startActivityWithParams(final Activity pActivity, final Class<?> clazz,
			final HashMap<String, String> pParameters) {
		Intent intent = new Intent();
		intent.setClass(pActivity, clazz);
		if (pParameters != null) {
			Set<String> keys = pParameters.keySet();
			for (String key : keys) {
				intent.putExtra(key, pParameters.get(key));
			}
		}
		pActivity.startActivity(intent);
	}


}
