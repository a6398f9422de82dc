package com.calrenor.base.entity;

import com.calrenor.GoldSdkConstant;
import com.calrenor.base.utils.SdkUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide settings of the app (read from its sdk_* config strings) and facts about the
 * device, filled by SdkUtils at start-up; every server request carries them as its "head".
 */
public final class AppConfig {

    /**
     * One instance for the process, with public fields written in place, so every reader sees the
     * same values.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    /** Base address of the SDK's server, from the string resource sdk_server_url. */
    public String serverUrl = "";
    public String appId = "";
    public String publishChannel = "";
    public String googleAppId = "";
    public String facebookAppId = "";
    public String facebookAppLink = "";
    public String adjustAppToken = "";
    public String adjustTrackerToken = "";
    public String lineChannelId = "";
    public String twitterConsumerKey = "";
    public String twitterConsumerSecret = "";
    /**
     * An int, so an unset id reads as 0.
     */
    public int vkAppId;
    /** "google" when empty; "onestore" sends payments to ONE store. */
    public String payWay = "";
    public String signKey = "";
    public String logName = "";

    public String packageName = "";
    public String versionName = "";
    public String versionCode = "";
    public String signatureHash = "";
    public int pid;
    public String os = "";
    public String osVersion = "";
    public String model = "";
    public String brand = "";
    public String androidId = "";
    public String adid = "";
    public String networkOperator = "";
    public String simCountryIso = "";
    public String screenSize = "";
    public String screenDensity = "";

    /** Language code of the SDK screens, see getLanguageCode; empty means the device language. */
    public String language = "";
    public String country = "";
    public String ip = "";
    public String city = "";
    public String region = "";

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The lower-case name of the language, except "tw" for traditional Chinese; "" for null.
     */
    public static String getLanguageCode(GoldSdkConstant.Language language) {
        if (language == null) {
            return "";
        }
        // Locale.ENGLISH keeps the codes fixed under other case rules. In a Turkish locale, IT
        // would otherwise lower to "ıt" with a dotless i.
        return language == GoldSdkConstant.Language.ZH_TW ? "tw" : language.name().toLowerCase(Locale.ENGLISH);
    }

    /**
     * The "head" of a server request.
     */
    public JSONObject toJson() throws JSONException {
        // Builds a new object on every call. sdk_version and device_id are read at call time, and
        // the rest come from this instance's fields. The keys are what the server reads, so they
        // must keep these names.
        JSONObject head = new JSONObject();
        head.put("app_id", appId);
        head.put("publish_channel", publishChannel);
        head.put("sdk_version", SdkUtils.getSdkVersion());
        head.put("device_id", SdkUtils.getDeviceId());
        head.put("android_id", androidId);
        head.put("package_name", packageName);
        head.put("version_name", versionName);
        head.put("version_code", versionCode);
        head.put("signature", signatureHash);
        head.put("os", os);
        head.put("os_version", osVersion);
        head.put("model", model);
        head.put("brand", brand);
        head.put("network_operator", networkOperator);
        head.put("sim_country", simCountryIso);
        head.put("screen_size", screenSize);
        head.put("screen_density", screenDensity);
        head.put("lang", language);
        head.put("country", country);
        head.put("ip", ip);
        head.put("city", city);
        head.put("region", region);
        return head;
    }
}
