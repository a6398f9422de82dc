/*
 * Static helpers that check which optional SDKs are on the classpath, initialise VK when it is
 * present, forward quit to the registered SDK interface, and write log lines. Each notify method
 * builds a parameter map and routes it through logInfo to logMessage. logMessage formats the
 * event, message and parameters into one line and picks the Android log level and tag.
 */
package com.calrenor.base.utils;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCallbacks {

    public int type;
    public String eventName;
    public Map<String, String> params;
    public long timestamp;
      
    /**
     * 检测 Line SDK 是否可用
     */
    public static boolean isLineSdkAvailable() {
        boolean exists = false;
        try {
            // Presence is tested by loading the class by name; when the class is absent,
            // ClassNotFoundException is caught, hints are logged and the method returns false.
            Class.forName("com.linecorp.linesdk.auth.LineLoginApi");
            exists = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            SdkUtils.logError(
                    "SDKUtils",
                    "可能原因：1、没有关联 line-sdk-*.aar" +
                    "\n" + "2、trackinfo.xml中没有配置" + "line_app_channelId" + "参数" + "\n" +
                    e.toString());
        }
        return exists;
    }

    /**
     * 检测 VK SDK 是否可用
     */
    public static boolean isVkSdkAvailable() {
        boolean value = false;
        try {
            Class.forName("com.vk.sdk.VKSdk");
            value = true;
        } catch (ClassNotFoundException e) {
            SdkUtils.logError("SDKUtils", "未接入VK");
        }
        return value;
    }

    /**
     * SDK初始化
     * @param app Application
     */
    public static void initSdks(Application app) {
        // VK is initialised only when its SDK class loads; otherwise nothing happens.
        if (isVkSdkAvailable()) {
            SdkUtils.initVkSdk(app);
        }
    }

    /**
     * 退出回调
     * @param status 退出状态
     * @param msg 退出的消息
     */
    public static void notifyQuit(int status, String msg) {
        // With no interface registered, the call is skipped and nothing is logged.
        if (SdkGlobals.sdkInterface != null) {
            SdkGlobals.sdkInterface.quitApplication(status, msg);
            logMessage(Log.INFO, "SDKInterface.quitApplication", null, "SDK已回调SDKInterface.quitApplication");
        }
    }

    /**
     * 记录Info信息
     * @param event 事件名
     * @param params 参数
     * @param msg 描述
     */
    public static void logInfo(String event, Map<String, String> params, String msg) {
        logMessage(Log.INFO, event, params, msg);
    }

    /**
     * 记录日志
     * @param type 日志类型（Warn、Error、Info...）
     * @param event 事件名
     * @param params Map参数
     * @param msg 描述
     */
    public static void logMessage(int type, String event, Map<String, String> params, String msg) {
        // Worked case: event "E", msg "done" and params {a=1} give "E, done", then a newline, the
        // 参数： label and "a=1;". Null keys or values become empty strings, and HashMap order
        // decides the order of the pairs.
        String paramText = "";
        if (params != null) {
            JSONObject jo = new JSONObject();
            Set<Entry<String, String>> entrySet = params.entrySet();
            for (Iterator<Entry<String, String>> iterator = entrySet.iterator(); iterator.hasNext();) {
                Entry<String, String> entry = iterator.next();
                try {
                    String key = entry.getKey() == null ? "" : entry.getKey().toString();
                    String value = entry.getValue() == null ? "" : entry.getValue().toString();
                    jo.put(key, value);
                    paramText += key + "=" + value + ";";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With an empty message and no parameters, the line is just the event followed by a comma
        // and a space.
        String text =  event + ", " + (TextUtils.isEmpty(msg)? "" : msg)
                + (TextUtils.isEmpty(paramText)? "" : "\n参数：" + paramText);
        // The tag switches on SdkUtils.isLogEnabled; any type other than ERROR or WARN, DEBUG
        // included, logs at info level.
        String tag = SdkUtils.isLogEnabled() ? "SDK-SandBox" : "SDK";
        if (type == Log.ERROR) {
            Log.e(tag, text);
        } else if (type == Log.WARN) {
            Log.w(tag, text);
        } else {
            Log.i(tag, text);
        }
    }

    /**
     * 记录 reloadGame 回调日志
     */
    public static void notifyReloadGame() {
        // Requires SdkGlobals.currentUser to be set; a null token stays null and logMessage prints
        // it as an empty value.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("登录UID", SdkGlobals.currentUser.uid);
        // 不在日志中输出令牌
        paramMap.put("登录Token", SdkGlobals.currentUser.token == null ? null : "***");
        paramMap.put("平台类型", SdkGlobals.currentUser.platform);
        logInfo("SDKInterface.reloadGame", paramMap, "SDK已回调SDKInterface.reloadGame");
    }

    /**
     * @param shareType 分享类型	1：图片
     * @param requestType 请求结果
     * @param shareId 第三方返回ID
     */
    public static void notifyFbShare(int shareType, int requestType, String shareId) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // Type 1 is labelled as an image share; every other value is labelled Link.
        paramMap.put("分享类型", shareType == 1? "图片" : "Link");
        paramMap.put("请求结果", String.valueOf(requestType));
        paramMap.put("FB返回ID", shareId);
        logInfo("SDKInterface.fbShareCallback", paramMap, "SDK已回调SDKInterface.fbShareCallback");
    }

    public static void notifyConnect(String type, String msg) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("关联平台类型", type);
        // The result code is always -1 here, and like notifyFbShare this method only logs and does
        // not call the SDK interface.
        paramMap.put("结果码", "-1");
        paramMap.put("描述", msg);
        logInfo("SDKInterface.connectCallbak", paramMap, "SDK已回调SDKInterface.connectCallbak");
    }
}
