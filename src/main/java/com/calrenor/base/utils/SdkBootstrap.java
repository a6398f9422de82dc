/*
 * Sets up process-wide SDK state from an Application. init must run first, because it stores the
 * application context that the lazy getters and initPreferences rely on. It then creates the
 * Volley request queue and DatabaseManager, collects device info, initializes OrderDao, opens the
 * private "SDK" preferences into SdkGlobals.prefs, and records the current locales. It also
 * installs SdkSSLSocketFactory as the default for HttpsURLConnection. The static fields are shared
 * across the whole process.
 */
package com.calrenor.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.android.sdk.http.SdkSSLSocketFactory;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calrenor.base.db.OrderDao;
import com.calrenor.base.entity.PayHistoryInfoDetail;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public final class SdkBootstrap {

    public static Context context;
    private static DatabaseManager sdkManager;
    private static RequestQueue requestQueue;
    public List<PayHistoryInfoDetail> payHistoryList;
    public int page;
    public int payHistoryTotal;
    /**
     * Stays null below API 24, where LocaleList does not exist.
     */
    static LocaleList locales;

    public static void init(Application application) {
        context = application.getApplicationContext();
        SdkUtils.shutdown();
        // Called for their side effect of creating the queue and the database manager; the return
        // values are ignored.
        getRequestQueue();
        getSdkManager();
        SdkUtils.collectDeviceInfo(application);
        OrderDao.init(application);
        initPreferences();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locales = application.getBaseContext().getResources().getConfiguration().getLocales();
        }

        // Applies to every HttpsURLConnection created in the process after this point.
        HttpsURLConnection.setDefaultSSLSocketFactory(new SdkSSLSocketFactory());
    }

    public static DatabaseManager getSdkManager() {
        if (sdkManager == null) {
            // Needs context to be set, so init must run before the first call.
            sdkManager = new DatabaseManager(context, SdkConstants.createTableSqls, SdkConstants.emptySqls);
        }

        return sdkManager;
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        return requestQueue;
    }

    public static void initPreferences() {
        // Before init, this returns without touching SdkGlobals.prefs.
        if (context == null) {
            return;
        }

        SdkGlobals.prefs = context.getApplicationContext().getSharedPreferences("SDK", Context.MODE_PRIVATE);
    }

    /**
     * Lets a caller refresh locales from a new Configuration, for example after a configuration
     * change; on API levels below 24 this does nothing.
     */
    public static void updateLocales(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locales = configuration.getLocales();
        }
    }
}
