/*
 * Reads the server's per-platform login switches into the shared SdkGlobals.controlInfo and hands
 * that same object to the callback. A reply needs header and body, a header errorCode of 200, and
 * a login_onoff object in the body. The six switches (facebook, google, vk, line, twitter and
 * email) are copied as strings, and a missing one becomes empty text. Format or JSON failures go
 * to onError, and a network failure goes to onException with the error's message.
 */
package com.calrenor.base.api;

import com.android.sdk.http.SdkRequest;
import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.googleplay.BillingHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginOnOffListener implements SdkRequest.RequestCallback {

    private UserAccountApi api;
    private BillingHelper.LoginCallback callback;

    LoginOnOffListener(UserAccountApi api, BillingHelper.LoginCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (!obj.has("header") || !obj.has("body")) {
                callback.onError("", "数据格式不正确！");
                return;
            }

            JSONObject header = obj.getJSONObject("header");
            if (200 != header.optInt("errorCode")) {
                // Unlike the format check above, this path passes neither the server's code nor
                // its message; the callback gets two empty strings.
                callback.onError("", "");
                return;
            }

            JSONObject body = obj.getJSONObject("body");
            // A body without "login_onoff" throws JSONException here and is answered as an error.
            JSONObject loginOnOff = body.getJSONObject("login_onoff");
            SdkGlobals.controlInfo.setLogin_type_onoff_facebook(loginOnOff.optString("facebook"));
            SdkGlobals.controlInfo.setLogin_type_onoff_google(loginOnOff.optString("google"));
            SdkGlobals.controlInfo.setLogin_type_onoff_vk(loginOnOff.optString("vk"));
            SdkGlobals.controlInfo.setLogin_type_onoff_line(loginOnOff.optString("line"));
            SdkGlobals.controlInfo.setLogin_type_onoff_twitter(loginOnOff.optString("twitter"));
            SdkGlobals.controlInfo.setLogin_type_onoff_email(loginOnOff.optString("email"));

            // The callback receives the global object itself, not a copy made here, so later
            // writes to controlInfo show through it.
            callback.onSuccess(SdkGlobals.controlInfo, "");

        } catch (JSONException e) {
            if (null != callback) {
                callback.onError("", "");
            }
        }
    }

    @Override
    public final void onError(VolleyError error) {
        if (null != callback) {
            callback.onException(new SdkException(error.getMessage()));
        }
    }
}
