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
        String str;
        String str2;
        int defaultStatus = 0;
        // The status falls back to "0" when the error is null or carries no HTTP response.
        if (!(volleyError == null || volleyError.networkResponse == null)) {
            StringBuilder sb = new StringBuilder();
            sb.append(volleyError.networkResponse.statusCode);
            str2 = sb.toString();
        } else {
            str2 = defaultStatus + "";
        }
        if (volleyError instanceof NetworkError) {
            str = "无网络链接";
            // "offline" overrides any status code for network errors.
            str2 = "offline";
        } else if (volleyError instanceof ServerError) {
            str = "服务器错误";
        } else if (volleyError instanceof AuthFailureError) {
            str = "请求认证错误";
        } else if (volleyError instanceof ParseError) {
            str = "数据解析错误";
        } else {
            str = volleyError instanceof TimeoutError ? "请求超时" : "其他错误";
        }
        SdkUtils.logDebug("SdkHttpClient", "请求地址:" + request.url + "\n" + request.requestJson.toString() + "\n失败原因:" + str + "\n状态码:" + str2);
        // The callback receives the raw error, not the label built above.
        request.callback.onError(volleyError);
    }
}
