/*
 * Translates the reply to a purchase confirmation into one of a small set of result codes for the
 * callback. With header errorCode 200 and body status success, the body's order_status is mapped
 * to a code and passed to onSuccess as a string. A 200 header with any other status, or a JSON
 * failure, gives onError with 1000100. Any other header code is mapped to an error code, the raw
 * reply is logged, and onError receives the code. Network failures reach onException.
 */
package com.calrenor.base.api;

import com.android.sdk.http.SdkRequest;
import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class PayCheckListener implements SdkRequest.RequestCallback {

    private UserAccountApi api;
    private BillingHelper.LoginCallback callback;

    PayCheckListener(UserAccountApi api, BillingHelper.LoginCallback callback) {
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

            JSONObject obj_header = obj.optJSONObject("header");
            if (200 == obj_header.optInt("errorCode")) {
                JSONObject obj_body = obj.optJSONObject("body");
                if ("success".equalsIgnoreCase(obj_body.optString("status"))) {
                    // Worked example: order_status 10002 gives 1000000, and 10001 and 10003 both
                    // give 1000005. An absent order_status reads as 0 and falls to the default,
                    // 1000100.
                    int checkResult = 0;
                    int orderStatus = obj_body.optInt("order_status");
                    if (10000 == orderStatus) {
                        checkResult = 1000100;
                    } else if (10001 == orderStatus) {
                        checkResult = 1000005;
                    } else if (10002 == orderStatus) {
                        checkResult = 1000000;
                    } else if (10003 == orderStatus) {
                        checkResult = 1000005;
                    } else if (10004 == orderStatus) {
                        checkResult = 1000006;
                    } else if (10005 == orderStatus) {
                        checkResult = 1000012;
                    } else {
                        checkResult = 1000100;
                    }
                    // The code travels as decimal text; for example, order_status 10004 arrives as
                    // "1000006".
                    callback.onSuccess((Object) String.valueOf(checkResult), "");
                    return;
                } else {
                    if(callback != null) {
                        callback.onError("1000100", "");
                    }
                    return;
                }
            } else {
                // Header codes 100012, 100015 and 100016 give 1000004, and 100014 gives 1000006.
                // Every other code, including 100011 and 100013, gives 1000100.
                int returnCode = 1000100;
                int currHeaderCode = obj_header.optInt("errorCode");
                if ((100011 == currHeaderCode) || (100013 == currHeaderCode)) {
                    returnCode = 1000100;
                } else if (100014 == currHeaderCode) {
                    returnCode = 1000006;
                } else if ((100012 == currHeaderCode) || (100015 == currHeaderCode)
                        || (100016 == currHeaderCode)) {
                    returnCode = 1000004;
                } else {
                    returnCode = 1000100;
                }
                // The whole raw reply is logged on this path only, after the code has been mapped.
                SdkUtils.logError("HttpService", "checkPay() return result:" + json);
                if(callback != null) {
                    callback.onError(String.valueOf(returnCode), "");
                }
                return;
            }
        } catch (JSONException e) {
            if(callback != null) {
                callback.onError("1000100", "");
            }

        }
    }

    @Override
    public final void onError(VolleyError error) {
        callback.onException(new SdkException("Network is error"));
    }
}
