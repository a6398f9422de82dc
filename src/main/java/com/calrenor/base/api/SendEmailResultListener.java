/*
 * Reports the outcome of an email send request to a LoginCallback. On success, send_email_status
 * is passed to onSuccess as an int, not a string. Error replies forward both the server's
 * errorCode and errorMsg. Any JSON problem along the way, including a missing field, collapses to
 * onError("", "").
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
public final class SendEmailResultListener implements SdkRequest.RequestCallback {

    private UserAccountApi host;
    private LoginCallback callback;

    public SendEmailResultListener(UserAccountApi host, LoginCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void onError(VolleyError error) {
        if (callback != null) {
            callback.onException(new SdkException(error.getMessage()));
        }
    }

    @Override
    public final void onSuccess(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            if (!jsonObject.has("header") || !jsonObject.has("body")) {
                callback.onError("", "数据格式不正确！");
                return;
            }

            // getJSONObject throws when header is not an object, so that case ends in the catch
            // and reports empty strings.
            JSONObject header = jsonObject.getJSONObject("header");
            if (200 == header.optInt("errorCode")) {
                JSONObject body = jsonObject.optJSONObject("body");
                if ("success".equalsIgnoreCase(body.optString("status"))) { // send succ!
                    // optInt gives 0 when send_email_status is absent or not a number.
                    callback.onSuccess(body.optInt("send_email_status"), "");
                    return;
                }
            }

            if (callback != null) {
                // getString throws if errorMsg is absent. Control then goes to the catch, so the
                // caller gets ("", "") instead of the code.
                callback.onError(header.getString("errorCode"), header.getString("errorMsg"));
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onError("", "");
            }
        }
    }
}
