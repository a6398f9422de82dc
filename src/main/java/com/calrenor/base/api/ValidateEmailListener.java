/*
 * Handles the server reply to an email check. On header code 200 with body status "success", it
 * passes safe_email to onSuccess. Network failure becomes onException. Every other case, including
 * JSON that fails to parse (swallowed without logging), ends in onError("", "").
 */
package com.calrenor.base.api;

import com.android.sdk.http.SdkRequest;
import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.googleplay.BillingHelper.LoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测邮箱回调。
 *
 */
public final class ValidateEmailListener implements SdkRequest.RequestCallback {

    private UserAccountApi host;
    private LoginCallback callback;

    public ValidateEmailListener(UserAccountApi host, LoginCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onError(VolleyError error) {
        callback.onException(new SdkException("Network is error"));
    }

    @Override
    public final void onSuccess(String jsonString) {
        try {
            JSONObject result = new JSONObject(jsonString);
            if (!result.has("header") || !result.has("body")) {
                callback.onError("", "数据格式不正确！");
                return;
            }

            JSONObject header = result.optJSONObject("header");
            if (200 == header.optInt("errorCode")) {
                JSONObject body = result.optJSONObject("body");
                if ("success".equalsIgnoreCase(body.optString("status"))) {
                    callback.onSuccess(body.optString("safe_email"), "");
                    return;
                }
            }
        } catch (JSONException e) {
        }

        // Shared exit for both a non-success reply and a parse failure, so the two cases cannot be
        // told apart by the caller.
        callback.onError("", "");
    }
}
