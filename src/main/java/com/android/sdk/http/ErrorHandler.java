/*
 * Turns a failed Volley request into a log entry and passes the failure on to the caller.
 * onErrorResponse builds a status string and a fixed Chinese reason label from the error, logs
 * them with the request's URL and JSON, then hands the original VolleyError unchanged to the
 * owning SdkRequest's callback.
 */
package com.android.sdk.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.calrenor.base.utils.SdkUtils;

public final class ErrorHandler implements Response.ErrorListener {
    private SdkRequest request;

    public ErrorHandler(SdkRequest request) {
        this.request = request;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        String reason;
        String status;
        volleyError.printStackTrace();
        // The status is the HTTP code as text when a response exists, so a ServerError with code
        // 500 gives "500"; with no response it is "0".
        int defaultStatus = 0;
        if (!(volleyError == null || volleyError.networkResponse == null)) {
            StringBuilder sb = new StringBuilder();
            sb.append(volleyError.networkResponse.statusCode);
            status = sb.toString();
        } else {
            status = defaultStatus + "";
        }
        // NetworkError is tested first and replaces the status with "offline"; the other branches
        // keep the numeric status.
        if (volleyError instanceof NetworkError) {
            reason = "无网络链接";
            status = "offline";
        } else if (volleyError instanceof ServerError) {
            reason = "服务器错误";
        } else if (volleyError instanceof AuthFailureError) {
            reason = "请求认证错误";
        } else if (volleyError instanceof ParseError) {
            reason = "数据解析错误";
        } else {
            reason = volleyError instanceof TimeoutError ? "请求超时" : "其他错误";
        }
        SdkUtils.logDebug("SdkHttpClient", "请求地址:" + request.url + "\n" + request.requestJson.toString() + "\n失败原因:" + reason + "\n状态码:" + status);
        request.callback.onError(volleyError);
    }
}
