/*
 * Static helpers shared across the SDK, working on state kept in SdkGlobals, SdkBootstrap and
 * AppConfig. init reads optional string resources into AppConfig, records screen metrics, starts
 * an IP lookup thread and two repeating 30-second timers, then applies a language; it needs
 * SdkBootstrap.context set and an Activity passed in. putCache and getCache use the
 * SharedPreferences in SdkGlobals.prefs and create them on demand. Login state lives in
 * SdkGlobals.currentUser, which isLoggedIn, isConnected, getUserInfo and showAssistant check
 * before acting. log prints debug output only while SdkGlobals.logEnabled is set.
 */
package com.calrenor.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.calrenor.GoldSdkConstant;
import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.api.IpInfoFetcher;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.entity.SdkUser;
import com.calrenor.base.storage.SdkStorage;
import com.calrenor.base.storage.StorageTimerTask;
import com.calrenor.base.timer.SdkTimerTask;
import com.calrenor.vo.UserInfo;
import com.vk.sdk.VKSdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

public final class SdkUtils {

    /**
     * Screen density factor: it is 1.0 until init overwrites it with the activity display's
     * density, and getDensity reads it.
     */
    private static float density;

    static {
        density = 1.0f;
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Logs the request with its menu type, its visibility and the control flag, using "0" when
     * controlInfo is missing, then posts an AssistantShowTask to the UI thread. Returns true once
     * the task is posted. With no user or no control info it warns, returns false and leaves the
     * view alone.
     */
    public static boolean showAssistant(final Activity activity, final int menuType, final boolean visible) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("showLocation", String.valueOf(menuType));
        map.put("isShow", String.valueOf(visible));
        if (SdkGlobals.controlInfo == null) {
            map.put("og_onoff_control", "0");
        }
        else {
            map.put("og_onoff_control", SdkGlobals.controlInfo.getOg_onoff_control().booleanValue() ? "1" : "0");
        }
        SdkCallbacks.logInfo("GoldSdk.GoldSdkAssistant", map, "API\u8c03\u7528\u6210\u529f");
        if (SdkGlobals.currentUser != null && SdkGlobals.controlInfo != null) {
            activity.runOnUiThread(new AssistantShowTask(visible, activity, menuType));
            return true;
        }
        log(Log.WARN, "SDK-SandBox", "GoldSdk.GoldSdkAssistant:\u672a\u767b\u5f55\u6210\u529f\uff0c\u8bf7\u5148\u8c03\u7528login");
        return false;
    }

    /**
     * Stops storage first and releases the SDK manager only if SdkGlobals.sdkReady is set.
     * SdkGlobals is cleared last, so the readiness check still sees the old flag.
     */
    public static void shutdown() {
        SdkStorage.shutdown();
        if (SdkGlobals.sdkReady) {
            SdkBootstrap.getSdkManager().release();
        }
        SdkGlobals.clear();
    }

    public static void showToast(final Context context, final int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * Looks up a string resource by the code's absolute value, so "-12" gives
     * sdk_common_errorcode_negative_12. A non-numeric code makes Integer.parseInt throw. An
     * unknown name gives id 0 from getResourceId, and getString rejects id 0.
     */
    public static void showErrorCode(final Context context, final String errorCode) {
        showToast(context, context.getString(getResourceId("com.calrenor.activity", "string", "sdk_common_errorcode_negative_" + Math.abs(Integer.parseInt(errorCode)))));
    }

    /**
     * Each optional resource is read in its own try block, so a missing or bad entry only logs a
     * warning and keeps the AppConfig default; an empty value is skipped too. Names are resolved
     * in the host app's package by getResourceIdByName, which returns 0 when the name is absent,
     * and getString then throws.
     */
    public static void init(final Context context, final Boolean logEnabled, final GoldSdkConstant.Language language) {
        SdkGlobals.logEnabled.set(logEnabled);
        try {
            final String appId = SdkBootstrap.context.getString(getResourceIdByName("string", "sdk_app_id"));
            if (!TextUtils.isEmpty(appId)) {
                AppConfig.getInstance().appId = appId;
                log(Log.WARN, "SDK_init", "\u4e0d\u80fd\u76f4\u63a5\u4f7f\u7528Demo\u4e2d\u7684config.xml\u6587\u4ef6\uff0c\u5982\u9700\u6587\u4ef6\u8bf7\u5411\u8fd0\u8425\u7d22\u8981");
            }
        }
        catch (Exception ex) {
            log(Log.WARN, "SDK", "\u8bf7\u8054\u7cfb\u8fd0\u8425\u83b7\u53d6\u6b63\u786e\u7684\u914d\u7f6e\u6587\u4ef6-config.xml");
        }
        try {
            final String serverUrl = SdkBootstrap.context.getString(getResourceIdByName("string", "sdk_server_url"));
            if (!TextUtils.isEmpty(serverUrl)) {
                AppConfig.getInstance().serverUrl = serverUrl;
            }
        }
        catch (Exception ex) {
            log(Log.WARN, "SDK", "\u8bf7\u8054\u7cfb\u8fd0\u8425\u83b7\u53d6\u6b63\u786e\u7684\u914d\u7f6e\u6587\u4ef6-config.xml");
        }
        try {
            final String payWay = SdkBootstrap.context.getString(getResourceIdByName("string", "sdk_pay_way"));
            if (!TextUtils.isEmpty(payWay)) {
                AppConfig.getInstance().payWay = payWay;
            }
        }
        catch (Exception ex) {
            log(Log.WARN, "SDK", "\u8bf7\u8054\u7cfb\u8fd0\u8425\u83b7\u53d6\u6b63\u786e\u7684\u914d\u7f6e\u6587\u4ef6-config.xml");
        }
        try {
            final String publishChannel = SdkBootstrap.context.getResources().getString(getResourceIdByName("string", "sdk_publish_channel"));
            if (!TextUtils.isEmpty(publishChannel)) {
                AppConfig.getInstance().publishChannel = publishChannel;
            }
        }
        catch (Exception ex) {
            log(Log.WARN, "SDK", "\u8bf7\u8054\u7cfb\u8fd0\u8425\u83b7\u53d6\u6b63\u786e\u7684\u914d\u7f6e\u6587\u4ef6-config.xml");
        }
        try {
            final String googleAppId = SdkBootstrap.context.getString(getResourceIdByName("string", "sdk_google_app_id"));
            if (!TextUtils.isEmpty(googleAppId)) {
                AppConfig.getInstance().googleAppId = googleAppId;
            }
        }
        catch (Exception ex) {
            log(Log.WARN, "SDK", "\u8bf7\u8054\u7cfb\u8fd0\u8425\u83b7\u53d6\u6b63\u786e\u7684\u914d\u7f6e\u6587\u4ef6-config.xml");
        }
        try {
            final String facebookAppId = SdkBootstrap.context.getString(getResourceIdByName("string", "sdk_facebook_app_id"));
            if (!TextUtils.isEmpty(facebookAppId)) {
                AppConfig.getInstance().facebookAppId = facebookAppId;
            }
        }
        catch (Exception ex) {
            log(Log.WARN, "SDK", "\u8bf7\u8054\u7cfb\u8fd0\u8425\u83b7\u53d6\u6b63\u786e\u7684\u914d\u7f6e\u6587\u4ef6-config.xml");
        }
        try {
            final String facebookAppLink = SdkBootstrap.context.getString(getResourceIdByName("string", "sdk_facebook_app_link"));
            if (!TextUtils.isEmpty(facebookAppLink)) {
                AppConfig.getInstance().facebookAppLink = facebookAppLink;
            }
        }
        catch (Exception ex) {
            log(Log.WARN, "SDK", "\u8bf7\u8054\u7cfb\u8fd0\u8425\u83b7\u53d6\u6b63\u786e\u7684\u914d\u7f6e\u6587\u4ef6-config.xml");
        }
        try {
            final String adjustAppToken = SdkBootstrap.context.getString(getResourceIdByName("string", "sdk_adjust_app_token"));
            if (!TextUtils.isEmpty(adjustAppToken)) {
                AppConfig.getInstance().adjustAppToken = adjustAppToken;
            }
        }
        catch (Exception ex) {
            log(Log.WARN, "SDK", "\u8bf7\u8054\u7cfb\u8fd0\u8425\u83b7\u53d6\u6b63\u786e\u7684\u914d\u7f6e\u6587\u4ef6-config.xml");
        }
        try {
            final String adjustTrackerToken = SdkBootstrap.context.getString(getResourceIdByName("string", "sdk_adjust_tracker_token"));
            if (!TextUtils.isEmpty(adjustTrackerToken)) {
                AppConfig.getInstance().adjustTrackerToken = adjustTrackerToken;
            }
        }
        catch (Exception ex) {
            log(Log.WARN, "SDK", "\u8bf7\u8054\u7cfb\u8fd0\u8425\u83b7\u53d6\u6b63\u786e\u7684\u914d\u7f6e\u6587\u4ef6-config.xml");
        }
        try {
            final String lineChannelId = SdkBootstrap.context.getString(getResourceIdByName("string", "line_app_channelId"));
            if (!TextUtils.isEmpty(lineChannelId)) {
                AppConfig.getInstance().lineChannelId = lineChannelId;
            }
        }
        catch (Exception ex) {
            log(Log.WARN, "SDK", "\u8bf7\u8054\u7cfb\u8fd0\u8425\u83b7\u53d6\u6b63\u786e\u7684\u914d\u7f6e\u6587\u4ef6-config.xml");
        }
        try {
            final String twitterConsumerKey = SdkBootstrap.context.getString(getResourceIdByName("string", "com.twitter.sdk.android.CONSUMER_KEY"));
            if (!TextUtils.isEmpty(twitterConsumerKey)) {
                AppConfig.getInstance().twitterConsumerKey = twitterConsumerKey;
            }
        }
        catch (Exception ex) {
            log(Log.WARN, "SDK", "\u8bf7\u8054\u7cfb\u8fd0\u8425\u83b7\u53d6\u6b63\u786e\u7684\u914d\u7f6e\u6587\u4ef6-config.xml");
        }
        try {
            final String twitterConsumerSecret = SdkBootstrap.context.getString(getResourceIdByName("string", "com.twitter.sdk.android.CONSUMER_SECRET"));
            if (!TextUtils.isEmpty(twitterConsumerSecret)) {
                AppConfig.getInstance().twitterConsumerSecret = twitterConsumerSecret;
            }
        }
        catch (Exception ex) {
            log(Log.WARN, "SDK", "\u8bf7\u8054\u7cfb\u8fd0\u8425\u83b7\u53d6\u6b63\u786e\u7684\u914d\u7f6e\u6587\u4ef6-config.xml");
        }
        try {
            // The value is looked up as an integer resource but read with getString; a non-numeric
            // value makes Integer.parseInt throw, which is caught here.
            final String vkAppId = SdkBootstrap.context.getString(getResourceIdByName("integer", "com_vk_sdk_AppId"));
            if (!TextUtils.isEmpty(vkAppId)) {
                AppConfig.getInstance().vkAppId = Integer.parseInt(vkAppId);
            }
        }
        catch (Exception ex) {
            log(Log.WARN, "SDK", "\u8bf7\u8054\u7cfb\u8fd0\u8425\u83b7\u53d6\u6b63\u786e\u7684\u914d\u7f6e\u6587\u4ef6-config.xml");
        }
        // The cast requires an Activity; any other Context throws ClassCastException here, after
        // the resource values are already stored.
        final Activity activity = (Activity)context;
        SdkGlobals.sdkMode = activity.getRequestedOrientation();
        // Blanking the cached user info makes restoreUserInfo do nothing until a new value is
        // written.
        putCache("currentuserinfos", "");
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        SdkUtils.density = displayMetrics.density;
        // Screen size is stored as width_height, so 1080 by 1920 pixels gives "1080_1920".
        AppConfig.getInstance().screenSize = displayMetrics.widthPixels + "_" + displayMetrics.heightPixels;
        AppConfig.getInstance().screenDensity = String.valueOf(displayMetrics.density);
        new Thread(new IpInfoFetcher(UserAccountApi.getInstance())).start();
        // If the existing storage timer refuses the task, for example because it was cancelled, a
        // new Timer replaces it and the task is scheduled again. Either way the task runs at once
        // and then every 30000 ms.
        try {
            SdkStorage.timer.schedule(new StorageTimerTask(), 0L, 30000L);
        }
        catch (Exception ex) {
            SdkStorage.timer = new Timer();
            SdkStorage.timer.schedule(new StorageTimerTask(), 0L, 30000L);
        }
        // SdkGlobals.timer is created only when null, and each init call schedules one more
        // SdkTimerTask on it.
        if (SdkGlobals.timer == null) {
            SdkGlobals.timer = new Timer();
        }
        SdkGlobals.timer.schedule(new SdkTimerTask(), 0L, 30000L);
        if (language != null) {
            changeLanguage(context, language);
        }
        log(Log.DEBUG, "SDK", "\u521d\u59cb\u5316\u8fc7\u7a0b\u6267\u884c\u5b8c\u6210\u3002");
    }

    /**
     * Writes asynchronously with apply. Only Boolean, String, Integer and Long values are stored;
     * any other type, or null, applies an empty edit and changes nothing. Nothing is written when
     * the preferences cannot be created.
     */
    public static void putCache(final String key, final Object value) {
        ensurePrefs();
        if (SdkGlobals.prefs != null) {
            final SharedPreferences.Editor edit = SdkGlobals.prefs.edit();
            if (value instanceof Boolean) {
                edit.putBoolean(key, (boolean)value);
            }
            else if (value instanceof String) {
                edit.putString(key, (String)value);
            }
            else if (value instanceof Integer) {
                edit.putInt(key, (int)value);
            }
            else if (value instanceof Long) {
                edit.putLong(key, (long)value);
            }
            edit.apply();
        }
    }

    /**
     * Asks SdkBootstrap.initPreferences for SdkGlobals.prefs only while it is null; putCache and
     * getCache still check for null afterwards.
     */
    private static void ensurePrefs() {
        if (SdkGlobals.prefs == null) {
            SdkBootstrap.initPreferences();
        }
    }

    /**
     * The type of defaultValue picks the getter. Without preferences, each type returns a fixed
     * fallback of false, "", 0 or 0L instead of the given default, so getCache("k", 5) returns 0.
     * Any other default type, including null, returns null. SharedPreferences throws
     * ClassCastException if the key was stored under another type.
     */
    public static Object getCache(final String key, final Object defaultValue) {
        ensurePrefs();
        if (defaultValue instanceof Boolean) {
            if (SdkGlobals.prefs == null) {
                return false;
            }
            return SdkGlobals.prefs.getBoolean(key, (boolean)defaultValue);
        }
        else if (defaultValue instanceof String) {
            if (SdkGlobals.prefs == null) {
                return "";
            }
            return SdkGlobals.prefs.getString(key, (String)defaultValue);
        }
        else if (defaultValue instanceof Integer) {
            if (SdkGlobals.prefs == null) {
                return 0;
            }
            return SdkGlobals.prefs.getInt(key, (int)defaultValue);
        }
        else {
            if (defaultValue instanceof Long) {
                if (SdkGlobals.prefs == null) {
                    return 0L;
                }
                return SdkGlobals.prefs.getLong(key, (long)defaultValue);
            }
            return null;
        }
    }

    public static Boolean isLogEnabled() {
        return SdkGlobals.logEnabled.get();
    }

    /**
     * Requires a non-null TelephonyManager and a running process list. Reads the SIM country only
     * when the SIM state is TelephonyManager.SIM_STATE_READY.
     */
    public static void collectDeviceInfo(Context context) {
        AppConfig config = AppConfig.getInstance();
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
        config.model = Build.MODEL;
        config.brand = Build.BRAND;
        config.os = "android";
        config.osVersion = Build.VERSION.RELEASE;
        config.networkOperator = telephonyManager.getNetworkOperator();
        config.androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            config.simCountryIso = telephonyManager.getSimCountryIso();
        }

        try {
            // If this lookup fails, the exception is only printed and the package fields keep
            // their earlier values.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            config.packageName = packageInfo.packageName;
            config.versionName = packageInfo.versionName;
            config.versionCode = "" + packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        // Every running process is scanned. pid is taken from any process whose package list holds
        // this app, so the last match wins, and each package is logged at debug level.
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();

        while(iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
            String[] packages = processInfo.pkgList;
            int count = packages.length;

            for(int i = 0; i < count; ++i) {
                String pkg = packages[i];
                if (config.packageName.equals(pkg)) {
                    config.pid = processInfo.pid;
                }

                log(Log.DEBUG, "BaseUtils", pkg + ":" + processInfo.pid);
            }
        }

        try {
            // Flag 64 is PackageManager.GET_SIGNATURES. Each signature is hashed with the "SHA"
            // algorithm, which is SHA-1, and encoded with Base64 flag 0, DEFAULT, so the text ends
            // in a newline. When there are several signatures, only the last hash remains.
            Signature[] signatures = context.getPackageManager().getPackageInfo(config.packageName, 64).signatures;
            int count = signatures.length;

            for(int i = 0; i < count; ++i) {
                Signature signature = signatures[i];
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                config.signatureHash = Base64.encodeToString(digest.digest(), 0);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the first non-empty value among the cached device code, AppConfig.androidId,
     * AppConfig.adid, and a Base64 string of build time, fingerprint and System.nanoTime. The
     * result is cached, so later calls return the same value.
     */
    public static String getDeviceId() {
        String deviceId = (String)getCache(SdkConstants.deviceCodeKey, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppConfig.getInstance().androidId;
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppConfig.getInstance().adid;
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Base64.encodeToString((android.os.Build.TIME + android.os.Build.FINGERPRINT + System.nanoTime()).getBytes(), Base64.DEFAULT);
        }

        putCache(SdkConstants.deviceCodeKey, deviceId);
        return deviceId;
    }

    /**
     * Takes the same measurement as init, but leaves density and AppConfig unchanged.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static float getDensity() {
        return density;
    }

    public static boolean isEmailValid(String email) {
        Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}");
        return email != null ? pattern.matcher(email).matches() : false;
    }

    /**
     * Loads the package's R class by reflection, picks the nested class whose name after $ equals
     * type, for example R$string for "string", and reads its static int field named name. Any
     * failure, or no matching type, returns 0.
     */
    public static int getResourceId(String packageName, String type, String name) {
        int id = 0;

        try {
            Class rClass = Class.forName(packageName + ".R");
            Class[] classes = rClass.getClasses();
            Class typeClass = null;

            for(int i = 0; i < classes.length; ++i) {
                if (classes[i].getName().split("\\$")[1].equals(type)) {
                    typeClass = classes[i];
                    break;
                }
            }

            if (typeClass != null) {
                id = typeClass.getField(name).getInt(typeClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Resolves the name with Resources.getIdentifier in SdkBootstrap.context's own package and
     * returns 0 when it is not found; SdkBootstrap.context must be set.
     */
    public static int getResourceIdByName(String type, String name) {
        Resources resources = SdkBootstrap.context.getResources();
        return resources.getIdentifier(name, type, SdkBootstrap.context.getPackageName());
    }

    /**
     * Clears stored login data and blanks the current user's server and role fields. uid and token
     * stay, so isLoggedIn does not change. The result is always true.
     */
    public static boolean clearLoginData() {
        SdkStorage.clearLoginData();
        if (SdkGlobals.currentUser != null) {
            SdkGlobals.currentUser.serverId = "";
            SdkGlobals.currentUser.serverName = "";
            SdkGlobals.currentUser.roleName = "";
            SdkGlobals.currentUser.roleId = "";
        }

        return true;
    }

    /**
     * Records the event with a value of 0.0 and an empty extra string.
     */
    public static void trackEvent(String eventName) {
        SdkStorage.trackEvent(eventName, 0.0D, "");
    }

    /**
     * Returns null unless isLoggedIn holds.
     */
    public static UserInfo getUserInfo() {
        if (isLoggedIn()) {
            StringBuilder sb = new StringBuilder();
            sb.append("SDK.getUserInfo<br>用户信息：UID=");
            sb.append(SdkGlobals.currentUser.uid);
            sb.append(";Token=");
            sb.append(SdkGlobals.currentUser.token);
            sb.append(";ServerID=");
            sb.append(SdkGlobals.currentUser.serverId);
            sb.append(";roleID=");
            sb.append(SdkGlobals.currentUser.roleId);

            return getUserInfo(SdkGlobals.currentUser);
        }
        return null;
    }
    /**
     * Copies the login fields into a new UserInfo; operation is 1 when boundUid is empty and 2
     * otherwise.
     */
    private static UserInfo getUserInfo(SdkUser info) {
        UserInfo gameInfo = new UserInfo();
        gameInfo.loginType = info.loginType;
        gameInfo.uid = info.uid;
        gameInfo.token = info.token;
        gameInfo.platform = info.platform;

        if (TextUtils.isEmpty(info.boundUid)) {
            gameInfo.operation = 1;
        } else {
            gameInfo.operation = 2;
        }
        gameInfo.username = info.username;
        return gameInfo;
    }


    /**
     * Applies the cached user info string through UserAccountApi; nothing happens while the cache
     * is empty, which is how init leaves it.
     */
    public static void restoreUserInfo() {
        String info = (String) getCache("currentuserinfos", "");
        if (TextUtils.isEmpty(info))
            return;
        UserAccountApi.getInstance();
        UserAccountApi.applyUserInfo(info);
    }

    /**
     * Returns the context unchanged until a language is set in AppConfig, for example by
     * changeLanguage, and otherwise wraps it in that locale.
     */
    public static Context wrapContext(Context context) {
        String language = AppConfig.getInstance().language;

        return TextUtils.isEmpty(language) ? context : LocaleContextWrapper.wrap(context, language);
    }


    /**
     * An empty code from AppConfig.getLanguageCode changes nothing. The wrapper is not kept, so
     * only wrap's side effects remain: language and country in AppConfig, the default locale list
     * on API 24 and up, and the in-place resource update on older versions.
     */
    public static void changeLanguage(Context context,GoldSdkConstant.Language language){
        AppConfig.getInstance();
        String lang=AppConfig.getLanguageCode(language);
        if(TextUtils.isEmpty(lang))
            return;
        AppConfig.getInstance().language = lang;
        LocaleContextWrapper.wrap(context, lang);
    }



    /**
     * Debug output, Log.DEBUG, is printed only when isLogEnabled is true. Warnings, Log.WARN, and
     * errors, Log.ERROR, are always printed. Any other level is dropped.
     */
    private static void log(int level, String tag, String message) {
        // A null or empty message is logged as empty text. Every line uses the "SDK" tag, with the
        // caller's tag put before the message.
        if (TextUtils.isEmpty(message)) {
            message = "";
        }

        if (Log.DEBUG == level) {
            if (isLogEnabled()) {
                Log.d("SDK", tag + ";" + message);
            }
        } else if (Log.WARN == level) {
            Log.w("SDK", tag + ";" + message);
        } else if (Log.ERROR == level) {
            Log.e("SDK", tag + ";" + message);
        }

    }

    public static void logDebug(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void logError(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    /**
     * Logged in means there is a current user whose uid and token are both non-empty.
     */
    public static boolean isLoggedIn() {
        return SdkGlobals.currentUser != null && !TextUtils.isEmpty(SdkGlobals.currentUser.uid) && !TextUtils.isEmpty(SdkGlobals.currentUser.token);
    }

    public static boolean isAccountBound() {
        // Bound only when boundUid equals a non-empty uid.
        return SdkGlobals.currentUser != null && SdkGlobals.currentUser.boundUid != null && SdkGlobals.currentUser.uid != null && !TextUtils.isEmpty(SdkGlobals.currentUser.uid) && SdkGlobals.currentUser.boundUid.equals(SdkGlobals.currentUser.uid);
    }

    /**
     * Connected requires a login whose loginType is not 1 and whose platform is not "anonymous" in
     * any letter case.
     */
    public static boolean isConnected() {
        if (!isLoggedIn()) {
            return false;
        } else {
            return SdkGlobals.currentUser.loginType != 1 && !"anonymous".equalsIgnoreCase(SdkGlobals.currentUser.platform);
        }
    }

    /**
     * GET_SERVICES only adds detail to the returned info. A missing package throws
     * NameNotFoundException, which is printed and gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    /**
     * Passes the result to SdkGlobals.sdkInterface; when none is set, the result is only logged as
     * an error and dropped.
     */
    public static void onPayResult(int result, String msg) {
        if (SdkGlobals.sdkInterface != null) {
            SdkGlobals.sdkInterface.paymentCallback(result, msg);
        } else {
            log(Log.ERROR, "BaseUtils.setPayResultForGame", "SDKInterface 未初始化，无法回调paymentCallback。");
        }
    }

    public static void showToast(final Context context, final String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static boolean isValidPath(final String input) {
        // The whole input must be non-empty and contain no '&' or '#'. A null input throws.
        return Pattern.compile("^[^&#]+", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(input).matches();
    }

    /**
     * Exceptions from VKSdk.initialize are caught and logged, so the caller goes on without it.
     */
    static void initVkSdk(Application application){
        try {
            VKSdk.initialize(application);
        }catch (Exception ex){
            ex.printStackTrace();
            Log.e("VKUtils","VK 初始化失败："+ex.getMessage());
        }
    }

    public static void vkLogin(Activity activity,String... params){
        VKSdk.login(activity,params);
    }

    /**
     * The same version string that AssistantShowTask puts in its configuration error message.
     */
    public static String getSdkVersion() {
        return "1.0.6";
    }

}
