/*
 * Handles the server reply to an order submission. A reply with header errorCode 200 and body
 * status "success" passes sdk_order_id to onSuccess. Every other reply, including one that fails
 * to parse, ends in onError("", ""), so the server's error code is not passed on. Parse failures
 * are also logged under the tag HttpService.
 */
package com.calrenor.base.api;

import android.util.Log;

import com.android.sdk.http.SdkRequest;
import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.googleplay.BillingHelper.LoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendOrderListener implements SdkRequest.RequestCallback {

	private UserAccountApi host;
	private LoginCallback callback;

	public SendOrderListener(UserAccountApi host, LoginCallback callback) {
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
                if ("success".equalsIgnoreCase(body.optString("status"))) { // send succ!
                    callback.onSuccess(body.optString("sdk_order_id"), "");
                    return;
                }
            }
        } catch (JSONException e) {
            Log.e("HttpService", "sendOrder() fail!");
        }

        // Reached both when the try block falls through without returning and after the catch, so
        // each non-success path reports the same empty error.
        callback.onError("", "");
	}
}
