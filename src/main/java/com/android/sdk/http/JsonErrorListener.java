/*
 * Error listener for the JSON requests that SdkRequest.post enqueues. It builds a status string
 * and a fixed Chinese reason label from the VolleyError, logs them with the URL and the sent
 * head/body JSON, and hands the unchanged error to the request's callback.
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

final class JsonErrorListener implements Response.ErrorListener {
    private SdkRequest request;

    JsonErrorListener(SdkRequest request) {
        this.request = request;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        String reason;
        String status;
        // Without a network response the status is "0"; with one it is the HTTP code as text, such
        // as "404".
        int defaultStatus = 0;
        if (!(volleyError == null || volleyError.networkResponse == null)) {
            StringBuilder sb = new StringBuilder();
            sb.append(volleyError.networkResponse.statusCode);
            status = sb.toString();
        } else {
            status = defaultStatus + "";
        }
        // A NetworkError overrides the status with "offline"; a TimeoutError or any unmatched type
        // reaches the last branch.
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
