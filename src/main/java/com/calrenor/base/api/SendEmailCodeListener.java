/*
 * Turns the server's reply to a send-email-code request into LoginCallback calls. A network
 * failure becomes onException. A reply with header errorCode 200 and body status "success" (in any
 * letter case) gives onSuccess with send_email_status as a string. Any other parsed reply gives
 * onError with the errorCode text, and text that is not JSON gives onError with two empty strings.
 */
package com.calrenor.base.api;

import com.android.sdk.http.SdkRequest;
import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.googleplay.BillingHelper.LoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮件发送结果回调。
 *
 */
public final class SendEmailCodeListener implements SdkRequest.RequestCallback {

    private UserAccountApi host;
    private LoginCallback callback;

    public SendEmailCodeListener(UserAccountApi host, LoginCallback callback) {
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
            // optInt yields 0 when errorCode is missing or not numeric, so such a reply falls
            // through to onError("0", "").
            if (200 == header.optInt("errorCode")) {
                JSONObject body = result.optJSONObject("body");
                if ("success".equalsIgnoreCase(body.optString("status"))) { // send succ!
                    callback.onSuccess(body.optString("send_email_status"), "");
                    return;
                }
            }

            // A 200 reply whose status is not "success" also lands here and reports "200"; a reply
            // with code 500 gives onError("500", "").
            int code = header.optInt("errorCode");
            callback.onError("" + code, "");
        } catch (JSONException e) {
            callback.onError("", "");
        }
    }
}
