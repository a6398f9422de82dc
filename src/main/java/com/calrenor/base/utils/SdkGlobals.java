/*
 * Process-wide static state for the SDK: the callback interface, mode, current and pending users,
 * control info, Twitter session, timer and preferences. clear resets the users, control info,
 * assistant, storage, timer and ready flag and deletes the log file.
 */
package com.calrenor.base.utils;

import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.calrenor.GoldSdkInterface;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.entity.ControlInfo;
import com.calrenor.base.entity.LoginUser;
import com.calrenor.base.storage.SdkStorage;
import com.calrenor.base.view.GoldSdkAssistant;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 全局变量
 */
public final class SdkGlobals {

    /**
     * SDK回调接口
     */
    public static GoldSdkInterface sdkInterface;
    /**
     * SDK工作模式
     */
    public static int sdkMode = 1;
    /**
     * 当前登录用户
     */
    public static LoginUser currentUser;
    public static LoginUser pendingUser;

    static GoldSdkAssistant assistant;
    static SharedPreferences prefs;

    static AtomicBoolean logEnabled = new AtomicBoolean(false);

    public static ControlInfo controlInfo = new ControlInfo();
    public static boolean sdkReady = false;
    public static TwitterSession twitterSession = null;
    static Timer timer = null;

    /**
     * 恢复参数初始值
     */
    static void clear() {
        if (currentUser != null) {
            // The password is blanked on the user object before the reference is dropped, so other
            // holders of that same object no longer see it.
            currentUser.password="";
        }
        currentUser = null;
        pendingUser = null;
        controlInfo = new ControlInfo();
        assistant = null;
        SdkStorage.clear();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        sdkReady = false;
        try {
            // Deletes the log file in the public Downloads directory, named after
            // AppConfig.logName or "log" when that is empty (for example log.log); any exception
            // is ignored.
            File logFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), (TextUtils.isEmpty(AppConfig.getInstance().logName) ? "log": AppConfig.getInstance().logName) + ".log");
            if (logFile.exists()) {
                logFile.delete();
            }
        } catch (Exception e) {
        }
        // The cached user info is emptied only when preferences have been set.
        if (prefs != null) {
            SdkUtils.putCache("currentuserinfos", "");
        }
    }
}
