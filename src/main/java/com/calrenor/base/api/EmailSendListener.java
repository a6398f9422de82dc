/*
 * Interprets the reply to an e-mail sending request. The reply must carry both header and body,
 * the header's errorCode must be 200, and the body's status must read success; then the body's
 * send_email_status number goes to onSuccess. Otherwise the header's code and message go to
 * onError. A network failure reaches onException with the error's message.
 */
package com.calrenor.base.api;

import com.android.sdk.http.SdkRequest;
import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.googleplay.BillingHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class EmailSendListener implements SdkRequest.RequestCallback {

    private UserAccountApi api;
    private BillingHelper.LoginCallback callback;

    public EmailSendListener(UserAccountApi api, BillingHelper.LoginCallback callback) {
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
            // optInt gives 0 when errorCode is absent or not numeric, so such a header counts as a
            // failure.
            if (200 != header.optInt("errorCode")) {
                if (null != callback) {
                    // If errorMsg is missing, getString throws, and the catch reports empty
                    // strings instead.
                    callback.onError(header.getString("errorCode"), header.getString("errorMsg"));
                }
                return;
            }

            JSONObject body = obj.optJSONObject("body");
            // send_email_status reads as 0 when it is absent or not a number.
            int sendEmailStatus = body.optInt("send_email_status");
            if ("success".equalsIgnoreCase(body.optString("status"))) {
                callback.onSuccess(sendEmailStatus, "");
                return;
            }
            if (null != callback) {
                callback.onError(header.getString("errorCode"), header.getString("errorMsg"));
            }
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
