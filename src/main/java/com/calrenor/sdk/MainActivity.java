/*
 * Unity host activity that forwards lifecycle events and the engine's public calls to the channel
 * implementation from GetImplInst. Before creating the channel SDK, onCreate checks the bundled
 * settings.xml for useObb. When expansion files are expected but storage is unmounted, it shows a
 * dialog and returns early. When neither the main nor the patch OBB file exists, it starts the
 * downloader activity and returns early. Both early returns skip the implementation's onCreate and
 * leave _in_context unset. _in_context is passed on by the push methods and CallAnyFunction.
 */
package com.calrenor.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;

import com.weltanix.wo.ev1000.R;
import com.mole.sdk.MoleLog;
import com.mole.sdk.MoleSDKApi;
import com.mole.sdk.MoleUtil;
import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.plugin.downloader.UnityDownloaderActivity;
import com.unity3d.plugin.downloader.UnityDownloaderService;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity extends UnityPlayerActivity {
	/* --------------------------------------------------------------------------- */
	// ---------------------------------------------------------------------------
	// 外部实现 SDKImpl 为SDK渠道接口
	// ---------------------------------------------------------------------------
	// Please make a SDKImpl instance in here
	public MoleSDKApi _impl_inst = null;
	/**
	 * Every forwarding method goes through here, so lifecycle calls still reach the implementation
	 * even when onCreate returned early without initializing it.
	 */
	public MoleSDKApi GetImplInst() {
		if (_impl_inst == null) {
			_impl_inst = GoldSDKImpl.GetInst();
		}
		return _impl_inst;
	}
	
	protected Context _in_context;

	// apk扩展包文件的包名
	private String obb_package;

	// apk扩展包文件的版本
	private int obb_version = 0;
	
	// ---------------------------------------------------------------------------
	// 生命周期部分
	// ---------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MoleLog.i("[Unity]MainActivity onCreate");
		
		// ------------- 适配 Obb 拓展文件的读取 -------------
		// 安装好游戏包后,需要将Obb扩展包保存在"/Android/obb/游戏包名"目录下
		String settingsData = MoleUtil.getFromAssets(this, "bin/Data/settings.xml");
		// Plain substring test on the asset text, so the tag must match exactly, including the
		// capitalized True.
		if (settingsData.contains("<bool name=\"useObb\">True</bool>")) {
			populateOBBData();// 其中包含包名和包版本
			
			String filePath = getExpansionFilePath();
			if (filePath == null) {
				new AlertDialog.Builder(this).setMessage("No external storage found").setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
				MoleLog.e("No external storage found");
				// The SDK is left uncreated; the dialog is all the user sees.
				super.onCreate(savedInstanceState);
				return;
			} else if (!expansionFilesDelivered(filePath)) {
				// On this path the downloader activity is started and super.onCreate still runs,
				// but the channel SDK is not created.
				fetchOBB();// 调用该函数尝试拉取obb文件
				super.onCreate(savedInstanceState);
				return;
			}
		}
		// -------------------------------------

		_in_context = this;
		// 调用初始化
		GetImplInst().onCreate(this, savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	// 在编译Apk时候,如果包名和版本号需要灵活设置,可以使用该函数读取当前包名及版本号
	private void populateOBBData() {
		try {
			// Any exception is only logged; if it happens before versionCode is read, obb_version
			// stays 0 and the OBB file names use 0.
			obb_package = this.getPackageName();
			obb_version = this.getPackageManager().getPackageInfo(this.obb_package, 0).versionCode;
			MoleLog.i("APK OBB 包名:" + this.obb_package + " 版本:" + this.obb_version);
			
			String key = this.getString(R.string.sdk_google_app_id);
			MoleLog.i("google_public_key:" + key);
			UnityDownloaderService.setPublicKey(key);
		} catch (Exception e) {
			MoleLog.e("populateOBBData ERROR",e);
		}

	}

	/**
	 * 获取sd卡路径
	 */
	private String getExpansionFilePath() {
		String state = Environment.getExternalStorageState();
		// Returns null unless external storage is mounted, which makes onCreate show the
		// no-storage dialog; otherwise, for example, root /sdcard and package a.b give
		// /sdcard/Android/obb/a.b.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}

		String packageName = this.obb_package;
		String rpath = Environment.getExternalStorageDirectory().getPath();// 返回的不带/
		rpath += "/Android/obb/" + packageName;

		MoleLog.i("getExpansionFilePath:" + rpath);
		return rpath;
	}

	/**
	 * 获取mainOBB文件fileName；存在该文件，返回目录的URL+ fileName；
	 * 不存在，返回null
	 * 
	 * @param filePath
	 *            OBB:SD卡路径
	 * @return 不存在返回null
	 */
	private String getMainOBBPath(String filePath) {
		if (filePath == null) {
			return null;
		} else {
			int mainVersion = this.obb_version;
			String packageName = this.obb_package;
			// For example, version 7 and package a.b give <path>/main.7.a.b.obb.
			String main = filePath + "/main." + mainVersion + "." + packageName + ".obb";
			MoleLog.i("getMainOBBPath:" + main);
			if (new File(main).exists()) {
				return main; // 下载的OBB文件路径
			} else {
				MoleLog.i("main OBB do not exist");
				return null;
			}
		}
	}

	/**
	 * 获取patch OBB文件fileName；存在该文件，返回目录的URL+ fileName；
	 * 不存在，返回null
	 *
	 * @param filePath
	 *            OBB:SD卡路径
	 * @return 不存在返回null
	 */
	private String getPatchOBBPath(String filePath) {

		if (filePath == null) {
			return null;
		} else {
			int patchVersion = this.obb_version;
			String packageName = this.obb_package;
			// Uses the same obb_version as the main file, so only a patch named for the current
			// versionCode is found.
			String patch = filePath + "/patch." + patchVersion + "." + packageName + ".obb";
			MoleLog.i("getPatchOBBPath:" + patch);
			if (new File(patch).exists()) {
				return patch; // 下载的OBB文件路径
			} else {
				MoleLog.i("patch OBB do not exist");
				return null;
			}
		}
	}

	/**
	 * 检测sd卡里面是否存在输入的obb文件
	 * 
	 * @return true存在,false不存在
	 */
	private boolean expansionFilesDelivered(String filePath) {
		String mainOBB = getMainOBBPath(filePath);
		String patchOBB = getPatchOBBPath(filePath);

		// Either file alone counts as delivered; only when both are absent does onCreate start the
		// download.
		if (mainOBB != null || patchOBB != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 触发Google Play 拉取Obb包
	 */
	private void fetchOBB() {
		try {
			Intent myIntent = new Intent(this,UnityDownloaderActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Passes this activity's own class name to the downloader under the
			// unityplayer.Activity extra.
			myIntent.putExtra("unityplayer.Activity",this.getClass().getName());
			startActivity(myIntent);
			MoleLog.i("开始获取OBB包");
		} catch (Exception err) {
			MoleLog.e("fetchOBB ERROR",err);
		}
	}
	// ----------------------------------------------------------

	protected void onDestroy() {
		// Each lifecycle override calls super first and then forwards the same event; the
		// implementation's onDestroy ends by calling GoldSdk.onDestroy.
		super.onDestroy();
		GetImplInst().onDestroy(this);
	}

	protected void onPause() {
		super.onPause();
		GetImplInst().onPause(this);
	}

	protected void onResume() {
		super.onResume();
		GetImplInst().onResume(this);
	}
	
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GetImplInst().onActivityResult(this, requestCode, resultCode, data);
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GetImplInst().onNewIntent(this, intent);
	}

	protected void onRestart() {
		super.onRestart();
		GetImplInst().onRestart(this);
	}

	protected void onStart() {
		super.onStart();
		GetImplInst().onStart(this);
	}

	protected void onStop() {
		super.onStop();
		GetImplInst().onStop(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GetImplInst().onConfigurationChanged(this, newConfig);
	}
	
	// ---------------------------------------------------------------------------
	// 和Unity交互部分
	// ---------------------------------------------------------------------------

	/*!
	 * @function 初始化SDK
	 * @discussion 初始化SDK，返回SDK初始化相关信息
	 */
	public void InitSDK() {
		GetImplInst().InitSDK();
	}
	
	/*!
	 * @function 登录
	 * @discussion 登录渠道
	 */
	public void Login() {
		GetImplInst().Login();
	}

	/*!
	 * @function 注销
	 * @discussion 注销当前渠道账号，返回注销结果
	 */
	public void Logout() {
		GetImplInst().Logout();
	}

	
	/*!
	 * @function 工具条
	 * @discussion 显示隐藏SDK工具条
	 */
	public void ShowToolBar(boolean bShow) {
		GetImplInst().ShowToolBar(bShow);
	}
	
	/////////////////////////////// 预留接口 列表 ///////////////////////////////

	/*!
	 * @function 获取当前渠道信息
	 * @discussion 用于获取当前所属渠道名称
	 */
	public String GetChannel() {
		return GetImplInst().GetChannel();
	}
	
	/*!
	 * @function 获取当前版本信息
	 * @discussion 用于获取SDK版本信息
	 */
	public String GetVersion() {
		return GetImplInst().GetVersion();
	}

	/*!
	 * @function 切换账户
	 * @discussion 调起切换账户界面(不做SDKLogout处理)
	 */
	public void SwitchAccount() {
		GetImplInst().SwitchAccount();
	}
	
	/*!
	 * @function 格式化用户数据
	 * @discussion 与SDK服务器同步用户数据，需要同步的内容包括（角色id 、角色名、角色等级、等级经验、服务器id等数据）
	 */
	public void SubmitGameData(String params) {
		GetImplInst().SubmitGameData(params);
	}
	
	/*!
	 * @function 格式化支付数据
	 * @discussion 开始支付，用于GAME调用SDK支付逻辑
	 */
	public void PayItem(String params) {
		GetImplInst().PayItem(params);
	}

	/*!
	 * @function 退出游戏
	 * @discussion 退出游戏
	 */
	public void ExitGame() {
		GetImplInst().ExitGame();
	}
	
	/*!
	 * @function 添加本地推送通知
	 * @discussion 添加推送通知
	 */
	public void AddLocalPush(String params) {
		GetImplInst().AddLocalPush(_in_context, params);
	}
	
	/*!
	 * @function 删除本地推送通知
	 * @discussion 根据pushid删除推送通知
	 */
	public void RemoveLocalPush(String params) {
		GetImplInst().RemoveLocalPush(_in_context, params);
	}
	
	/*!
	 * @function 删除所有本地推送通知
	 * @discussion 删除所有本地推送通知
	 */
	public void RemoveAllLocalPush() {
		GetImplInst().RemoveAllLocalPush(_in_context);
	}
	
	/*!
	 * @function 调用任意函数
	 * @discussion 按函数名反射调用，传入上下文和参数字符串，失败返回 "error"
	 */
	public String CallAnyFunction(String methodName, String params) {
		// getMethods includes inherited public methods. The first method with the name is invoked
		// with (_in_context, params). A signature mismatch throws IllegalArgumentException, which
		// is printed, and the scan continues to later methods of the same name. A void method
		// yields null, not "error".
		Method[] method = GetImplInst().getClass().getMethods();
		for (int i = 0; i < method.length; ++i) {
			if (method[i].getName().equals(methodName)) {
				try {
					return (String)method[i].invoke(GetImplInst(), _in_context, params);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		return "error";
	}
}
