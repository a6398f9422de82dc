/*
 * Connects the game engine's calls to the GoldSdk channel SDK and to Adjust event tracking.
 * onCreate must run first. It stores the activity and loads key/value settings from the
 * gamesettings.txt asset into platform. It also registers the callback object and reports the
 * start-play event. Later methods read event tokens from platform and use the stored activity.
 * Results go back to the engine as serialized BaseData strings through MoleUtil.SendUnityEvent,
 * either directly (init, logout) or from GoldInterfaceImpl callbacks (login, pay, exit). The
 * chosen game language is saved in shared preferences and restored by InitSDK.
 */
package com.calrenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.calrenor.GoldSdk;
import com.calrenor.GoldSdkConstant;
import com.calrenor.GoldSdkInterface;
import com.calrenor.vo.UserInfo;
import com.mole.sdk.MoleLog;
import com.mole.sdk.MoleSDKApi;
import com.mole.sdk.MoleSDKData;
import com.mole.sdk.MoleUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoldSDKImpl extends MoleSDKApi {
	/* --------------------------------------------------------------------------- */
	
	// ---------------------------------------------------------------------------
	// 外部实现 GetInst 为SDK渠道接口
	// ---------------------------------------------------------------------------
	// Please create a SDKImpl instance in here
	private static GoldSDKImpl _inst = null;

	/**
	 * Creates the single instance on the first call and returns that same object afterwards;
	 * MainActivity keeps it in its own field through GetImplInst.
	 */
	public static GoldSDKImpl GetInst() {
		if (_inst == null) {
			_inst = new GoldSDKImpl();
		}
		return _inst;
	}
	
	/**
	 * Filled by Init from gamesettings.txt; the ADJUST_TOKEN_* strings below are keys into it, so
	 * the token each trackEvent sends is the value stored under that key in the asset, not the
	 * constant itself.
	 */
	private MoleSDKData.BaseData platform = new MoleSDKData.BaseData();
	
	/**
	 * Set only in onCreate, and every SDK call and runOnUiThread post goes through it, so InitSDK,
	 * Login and the other entry points must be called after onCreate.
	 */
	private Activity	appActivity;
	/**
	 * Read once in InitSDK as the debug argument of GoldSdk.init; it is separate from debug_mode
	 * in gamesettings.txt, which only switches MoleLog output.
	 */
	AtomicBoolean isDebug = new AtomicBoolean(false); // debug开关
	
	/**
	 * Parallel to the languages array: index i of this name list maps to languages[i].
	 */
	String[] languageNames = new String[]{"English","German","Greek","Spanish","French","Italian","Korean","Dutch","Polish","Portuguese","Russian","Swedish","Turkish","Vietnamese","Thai","Japanese","ChineseTraditional","Chinese","Arabic"};
	/**
	 * Must keep the same order and length as languageNames, because getLanguageByName returns
	 * languages[i] for the matching index; for example "Greek" at index 2 gives EL, and inserting
	 * into one array alone shifts every later mapping.
	 */
	final GoldSdkConstant.Language[] languages = new GoldSdkConstant.Language[]{
			GoldSdkConstant.Language.EN,
			GoldSdkConstant.Language.DE,
			GoldSdkConstant.Language.EL,
			GoldSdkConstant.Language.ES,
			GoldSdkConstant.Language.FR,
			GoldSdkConstant.Language.IT,
			GoldSdkConstant.Language.KO,
			GoldSdkConstant.Language.NL,
			GoldSdkConstant.Language.PL,
			GoldSdkConstant.Language.PT,
			GoldSdkConstant.Language.RU,
			GoldSdkConstant.Language.SV,
			GoldSdkConstant.Language.TR,
			GoldSdkConstant.Language.VI,
			GoldSdkConstant.Language.TH,
			GoldSdkConstant.Language.JA,
			GoldSdkConstant.Language.ZH_TW,
			GoldSdkConstant.Language.ZH,
			GoldSdkConstant.Language.AR
	};
	/**
	 * German is the default when no saved or matching language exists, both here and in
	 * getLanguageByName and getLanguage.
	 */
	GoldSdkConstant.Language currentGameLanguage = GoldSdkConstant.Language.DE;
	// ---------------------------------------------------------------------------
	// 数据统计部分
	// ---------------------------------------------------------------------------
	
	// 数据上报类型
	int DATA_TYPE_ENTER_GAME		= 1;		// 进入游戏
	/**
	 * Compared with the data_type field that SubmitGameData reads from the engine's params; a
	 * value matching none of these falls through every branch and reports nothing.
	 */
	int DATA_TYPE_CREATE_ROLE		= 2;		// 创建角色
	int DATA_TYPE_ROLE_LEVEL_UP		= 3;		// 角色升级
	int DATA_TYPE_GAME_PURCHASE		= 5;		// 付费成功
	int DATA_TYPE_TUTORIAL_COMPLETE = 6;		// 完成新手引导
	
	int DATA_TYPE_CHANGE_LANGUAGE	= 201;		// 更换语言
	
	int DATA_TYPE_UNZIP = 301;              // 资源解压完成
	int DATA_TYPE_UPDATE_RESOURCE = 302;    // 热更新完成
	int DATA_TYPE_LOAD_RESOURCE = 303;      // 资源加载完成
	
	/* --------------------------------------------------------------------------- */

	final String ADJUST_TOKEN_LOGIN 		= "adjust_token_login";
	/**
	 * Role-level milestones: SubmitGameData picks one by level range, so level 12 falls in [10,15)
	 * and sends the level10 token; the level1 token is sent on role creation instead.
	 */
	final String ADJUST_TOKEN_LEVEL1 		= "adjust_token_level1";
	final String ADJUST_TOKEN_LEVEL3 		= "adjust_token_level3";
	final String ADJUST_TOKEN_LEVEL5 		= "adjust_token_level5";
	final String ADJUST_TOKEN_LEVEL10 		= "adjust_token_level10";
	final String ADJUST_TOKEN_LEVEL15 		= "adjust_token_level15";
	final String ADJUST_TOKEN_LEVEL20 		= "adjust_token_level20";
	final String ADJUST_TOKEN_LEVEL25 		= "adjust_token_level25";
	final String ADJUST_TOKEN_LEVEL30 		= "adjust_token_level30";
	/**
	 * REVENUE names an Adjust event that carries the purchase amount, while REVENUE_USER is a
	 * plain event sent on each purchase report.
	 */
	final String ADJUST_TOKEN_REVENUE		= "adjust_token_revenue";
	final String ADJUST_TOKEN_REVENUE_USER  = "adjust_token_revenue_user";
	final String ADJUST_TOKEN_CREATE_ORDER  = "adjust_token_create_order";
	final String ADJUST_TOKEN_COMPLETE_TUTORIAL = "adjust_token_complete_tutorial";
	final String ADJUST_TOKEN_REGEISTER 	= "adjust_token_regeister";
	final String ADJUST_TOKEN_START_PLAY 	= "adjust_token_start_play";
	
	final String ADJUST_TOKEN_COMPLETE_UNZIP 		= "adjust_token_complete_unzip";	// 解压完成上报
	final String ADJUST_TOKEN_COMPLETE_UPDATE 		= "adjust_token_complete_update";	// 更新完成上报
	final String ADJUST_TOKEN_LOADING_FINISH 		= "adjust_token_loading_finish";	// 加载完成上报
	/* --------------------------------------------------------------------------- */

	@Override
	public void onCreate(Activity activity, Bundle saveInstanceState) {
		appActivity = activity;
		
		// Init must fill platform before the start-play lookup below, and the callback object is
		// registered before Login or PayItem can produce callbacks.
		Init(); // 初始化平台参数
		GoldSdk.setSdkInterfaceImpl(new GoldInterfaceImpl()); // 注册登录回调
		
		GoldSdk.trackEvent(appActivity, platform.GetData(ADJUST_TOKEN_START_PLAY)); // 启动游戏
	}

	@Override
	public void onResume(Activity activity) {
		MoleLog.i("onResume");
	}

	@Override
	public void onPause(Activity activity) {
		MoleLog.i("onPause");
	}

	@Override
	public void onStop(Activity activity) {
		MoleLog.i("onStop");
	}

	@Override
	public void onDestroy(Activity activity) {
		MoleLog.i("onDestroy");
		GoldSdk.onDestroy();
	}

	@Override
	public void onRestart(Activity activity) {
		MoleLog.i("onRestart");
	}

	@Override
	public void onStart(Activity activity) {
		MoleLog.i("onStart");
	}
	
	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		MoleLog.i("onNewIntent");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		MoleLog.i("onActivityResult");
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		MoleLog.i("onConfigurationChanged");
	}

	/* --------------------------------------------------------------------------- */
	
	// 初始化SDK
	@Override
	public void InitSDK() {
		MoleLog.i("Call InitSDK");
		
		// 在UI线程中初始化渠道SDK
		appActivity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				// Runs on the UI thread: the saved language name (German if none) is mapped to an
				// enum before GoldSdk.init, so the SDK starts in the last chosen language.
				currentGameLanguage = getLanguageByName(getLanguage());
				MoleLog.i("currentGameLanguage:"+currentGameLanguage);
				GoldSdk.init(appActivity, isDebug.get(), currentGameLanguage);
				
			}
		});
		// 同步执行
		MoleSDKData.BaseData ser_data = new MoleSDKData.BaseData(); 
		// NotifyInitFinish with code 100 is sent at once on the calling thread, without waiting
		// for the posted init, so the engine can receive it before GoldSdk.init has run.
		ser_data.SetData("result_code", String.valueOf(100)); // OK
		MoleUtil.SendUnityEvent("NotifyInitFinish", ser_data.DataToString());
	}
	
	private void Init() {
		// 解析 Config 渠道参数
		String params_str = MoleUtil.getFromAssets(appActivity, "gamesettings.txt");
		// An empty asset leaves platform unfilled and MoleLog.showLog unchanged; only the error
		// below is logged.
		if (params_str.length() > 0) {
			platform.StringToData(params_str);
			
			// Only debug_mode equal to 1 turns MoleLog output on; any other value turns it off.
			if(platform.GetInt("debug_mode") == 1) MoleLog.showLog = true;
			else MoleLog.showLog = false;
			
			MoleLog.i("Read gamesettings:"+params_str);
		} else {
			MoleLog.e("Read gamesettings.txt error!");
		}
	}

	@Override
	public void Login() {
		MoleLog.i("Call Login");
		
		appActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	// GoldSdk.login is posted to the UI thread; the engine's NotifyLogin is sent only
	        	// from reloadGame in the callback object, not from here.
	        	GoldSdk.login(appActivity);
	        }
		});
	}

	@Override
	public void Logout() {
		MoleLog.i("Call Logout");
		
		// 同步执行
		MoleSDKData.BaseData ser_data = new MoleSDKData.BaseData();  // OK
		// Reports success code 100 to the engine straight away, without calling GoldSdk.
		ser_data.SetData("result_code", String.valueOf(100));
		MoleUtil.SendUnityEvent("NotifyLogout", ser_data.DataToString());
	}
	
	// 预留接口(Android 暂时没有具体实现)
	@Override
	public void SwitchAccount() {
		MoleLog.i("Call SwitchAccount");
	}
	//根据语言名称获取SDK语言
	private GoldSdkConstant.Language getLanguageByName(String language){
		// Exact, case-sensitive match on the English names; null or an unknown name such as
		// "german" falls through to DE.
		for(int i = 0 ; i < languageNames.length; i++){
			if(languageNames[i].equals(language)){
				return languages[i];
			}
		}
		return GoldSdkConstant.Language.DE;
	}
	//获取上次保存的游戏语言
	private String getLanguage(){
    	// Reads key lastLanguage from the private game_language preferences file; a missing or
    	// empty value becomes German, which maps to the same DE default.
    	String language = appActivity.getSharedPreferences("game_language", Context.MODE_PRIVATE).getString("lastLanguage","");
		if(TextUtils.isEmpty(language)) {
			language = "German";
		}
		return language;
	}
	//保存本次的游戏语言
	private void saveLanguage(String language){
    	// Writes the same file and key that getLanguage reads, so the next InitSDK restores this
    	// name.
    	SharedPreferences sp = appActivity.getSharedPreferences("game_language", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("lastLanguage",language);
		editor.apply();
		editor.commit();
	}
	
	@Override
	public void SubmitGameData(String params) {
		MoleLog.i("SubmitGameData:" + params);
		
		// 格式化数据
		MoleSDKData.BaseData ser_data = new MoleSDKData.BaseData();  // OK
		ser_data.StringToData(params);
		// Dispatches on data_type; each branch reads its own extra fields (language_name,
		// role_level, real_price) from the same parsed params.
		int data_type = ser_data.GetInt("data_type");
		
		if(data_type == DATA_TYPE_CHANGE_LANGUAGE){ // 切换语言
			String languageName = ser_data.GetData("language_name");
			GoldSdkConstant.Language changeLanguage = getLanguageByName(languageName);
			// Only a language different from the current one triggers changeLanguage and saving.
			// An unknown name maps to DE, so it is saved as given but behaves as German on every
			// start.
			if(changeLanguage!=currentGameLanguage){
				GoldSdk.changeLanguage(appActivity, changeLanguage);
				saveLanguage(languageName);
				currentGameLanguage = changeLanguage;
			}
		}
		//数据上报
		else if(data_type == DATA_TYPE_ENTER_GAME){
			GoldSdk.trackEvent(appActivity, platform.GetData(ADJUST_TOKEN_LOGIN));
		}else if(data_type == DATA_TYPE_CREATE_ROLE){
			GoldSdk.trackEvent(appActivity, platform.GetData(ADJUST_TOKEN_LEVEL1));
		}else if(data_type == DATA_TYPE_ROLE_LEVEL_UP){
			// Levels below 3 match no range and leave tokenAdjust empty, so nothing is sent. Each
			// level-up inside a range resends that range's token; for example, levels 10 through
			// 14 each send the level10 token.
			int roleLevel = ser_data.GetInt("role_level");
			String tokenAdjust = "";
			if(roleLevel >= 3 && roleLevel < 5){
				tokenAdjust = platform.GetData(ADJUST_TOKEN_LEVEL3);
			}else if(roleLevel >= 5 && roleLevel < 10){
				tokenAdjust = platform.GetData(ADJUST_TOKEN_LEVEL5);
			}else if(roleLevel >= 10 && roleLevel < 15){
				tokenAdjust = platform.GetData(ADJUST_TOKEN_LEVEL10);
			}else if(roleLevel >= 15 && roleLevel < 20){
				tokenAdjust = platform.GetData(ADJUST_TOKEN_LEVEL15);
			}else if(roleLevel >= 20 && roleLevel < 25){
				tokenAdjust = platform.GetData(ADJUST_TOKEN_LEVEL20);
			}else if(roleLevel >= 25 && roleLevel < 30){
				tokenAdjust = platform.GetData(ADJUST_TOKEN_LEVEL25);
			}else if(roleLevel >= 30){
				tokenAdjust = platform.GetData(ADJUST_TOKEN_LEVEL30);
			}
			
			if(!TextUtils.isEmpty(tokenAdjust)) GoldSdk.trackEvent(appActivity, tokenAdjust);
		}else if(data_type == DATA_TYPE_GAME_PURCHASE){
			
			try {
				// Revenue goes directly to Adjust with real_price as a float in euros; any
				// exception is only logged, so the paying-user event below still runs.
				AdjustEvent adjEvent = new AdjustEvent(platform.GetData(ADJUST_TOKEN_REVENUE));
				adjEvent.setRevenue(ser_data.GetFloat("real_price"), "EUR"); // 收入单位设置欧元
				Adjust.trackEvent(adjEvent);
			} catch (Exception e) {
				Log.e("MoleSDK_Android", e.toString());
			}
			
			GoldSdk.trackEvent(appActivity, platform.GetData(ADJUST_TOKEN_REVENUE_USER)); // 付费用户上报
		}else if(data_type == DATA_TYPE_TUTORIAL_COMPLETE){
			GoldSdk.trackEvent(appActivity, platform.GetData(ADJUST_TOKEN_COMPLETE_TUTORIAL));
		}else if(data_type == DATA_TYPE_UNZIP){
            GoldSdk.trackEvent(appActivity, platform.GetData(ADJUST_TOKEN_COMPLETE_UNZIP));
        }else if(data_type == DATA_TYPE_UPDATE_RESOURCE){
            GoldSdk.trackEvent(appActivity, platform.GetData(ADJUST_TOKEN_COMPLETE_UPDATE));
        }else if(data_type == DATA_TYPE_LOAD_RESOURCE){
            GoldSdk.trackEvent(appActivity, platform.GetData(ADJUST_TOKEN_LOADING_FINISH));
        }
		
	}

	@Override
	public void ShowToolBar(boolean bShow) {
		// isOpen true：展示   false：不展示
		GoldSdk.showAssistant(appActivity, 1, bShow);
	}

	@Override
	public void ExitGame() {
		MoleLog.i("Call ExitGame");
	}
	
	@Override
	public String GetVersion() {
		return GoldSdk.getSdkVersion();
	}

	@Override
	public void PayItem(String params) {
		MoleLog.i("Call PayItem:" + params);
		// 格式化数据
		MoleSDKData.PayInfoData pay_data = new MoleSDKData.PayInfoData();
		pay_data.StringToData(params);

		// The engine's item_id, server_id, role_id and bill_number fields become the four purchase
		// arguments in that order.
		final String exProductId = pay_data.GetData("item_id");// 方案 product_list_id
		final String exServerId = pay_data.GetData("server_id");// 服务器id
		final String exRoleId = pay_data.GetData("role_id");// 玩家gamerole
		final String exOrderId = pay_data.GetData("bill_number");// 订单号
		
		// The create-order event is reported right after the purchase call, before any result; the
		// engine's NotifyPayResult is sent only from paymentCallback.
		GoldSdk.purchase(appActivity, exProductId, exServerId, exRoleId, exOrderId);
		GoldSdk.trackEvent(appActivity, platform.GetData(ADJUST_TOKEN_CREATE_ORDER)); // 创建订单上报
	}

	@Override
	public String GetChannel() {
		return "GoldSDK_Android";
	}
	
	@Override
	public void AddLocalPush(Context cur_context, String params) {
	}
	
	@Override
	public void RemoveAllLocalPush(Context cur_context) {
	}
	
	@Override
	public void RemoveLocalPush(Context cur_context, String params) {
	}
	
	/**
	 * Receives GoldSdk callbacks and turns each into an engine event; as an inner class it reads
	 * appActivity and platform from the outer instance.
	 */
	private class GoldInterfaceImpl implements GoldSdkInterface{

		@Override
		public void paymentCallback(int status, String msg) {
			MoleSDKData.BaseData ser_data = new MoleSDKData.BaseData();
			// Maps SDK status to engine codes: -1 becomes 100, 3 becomes 504, and any other status
			// becomes 501; msg is forwarded as result in every case.
			int result = 501;
			switch (status){
				case 3:
					result = 504;
					break;
				case -1:
					result = 100;
					break;
				default:
					result = 501;
			}
			ser_data.SetData("result_code", String.valueOf(result));
			ser_data.SetData("result", msg);
			MoleUtil.SendUnityEvent("NotifyPayResult", ser_data.DataToString());
		}

		@Override
		public void quitApplication(int type, String msg) {
			MoleSDKData.BaseData ser_data = new MoleSDKData.BaseData();  // OK
			ser_data.SetData("result_code", String.valueOf(100));
			// Exit is always reported as success 100, with type appended to msg; for example, msg
			// "x" and type 2 give "x type is2".
			ser_data.SetData("result", msg+" type is"+type);
			MoleUtil.SendUnityEvent("NotifyExitGame", ser_data.DataToString());
		}

		@Override
		public void reloadGame(UserInfo userInfo) {
			MoleSDKData.BaseData ser_data = new MoleSDKData.BaseData();  // OK
			// A null user is reported as a failed login with code -100 and no user fields.
			if(userInfo == null){
				ser_data.SetData("result_code", String.valueOf(-100));
				MoleUtil.SendUnityEvent("NotifyLogin", ser_data.DataToString());
					
			}else{
				ser_data.SetData("result_code", String.valueOf(100));
				ser_data.SetData("user_name", userInfo.username);
				ser_data.SetData("user_id", userInfo.uid);
				ser_data.SetData("session_id", userInfo.token);
				
				// Operation 1 sends NotifyLogin plus the register event; any other value sends
				// NotifyRelogin with the same user name, id and token fields.
				int operation = userInfo.operation;
				if(operation == 1){
					MoleUtil.SendUnityEvent("NotifyLogin", ser_data.DataToString());
					GoldSdk.trackEvent(appActivity, platform.GetData(ADJUST_TOKEN_REGEISTER));
					
				}else {						
					MoleUtil.SendUnityEvent("NotifyRelogin", ser_data.DataToString());
				}
				
			}				

		}

		@Override
		public void connectCallback(String provider, int code, String msg) {

		}

		@Override
		public void fbShareCallback(int code, int shareType, String msg) {

		}
	}

}
