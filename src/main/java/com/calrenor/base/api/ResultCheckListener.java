/*
 * Reports whether a server call succeeded, without returning any data. A reply with header
 * errorCode 200 and body status success calls onSuccess with empty strings. Any other well-formed
 * reply passes the header's errorCode and errorMsg as text to onError. Unparseable replies give
 * onError with empty strings, and network failures give onException.
 */
package com.calrenor.base.api;

import com.android.sdk.http.SdkRequest;
import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.googleplay.BillingHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultCheckListener implements SdkRequest.RequestCallback {

    private UserAccountApi api;
    private BillingHelper.LoginCallback callback;

    public ResultCheckListener(UserAccountApi api, BillingHelper.LoginCallback callback) {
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

            JSONObject header = obj.optJSONObject("header");
            if (200 == header.optInt("errorCode")) {
                JSONObject body = obj.optJSONObject("body");
                if ("success".equalsIgnoreCase(body.optString("status"))) {
                    callback.onSuccess("", "");
                    return;
                }
            }
            // A missing errorCode or errorMsg becomes empty text rather than an exception, and a
            // numeric code arrives as its decimal text.
            callback.onError(header.optString("errorCode"), header.optString("errorMsg"));

        } catch (JSONException e) {
            callback.onError("", "");
        }
    }

    @Override
    public final void onError(VolleyError error) {
        callback.onException(new SdkException("Network is error"));
    }
}
