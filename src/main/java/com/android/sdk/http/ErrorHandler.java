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
        String str;
        String str2;
        // This runs before the null check below, so a null error would throw here.
        volleyError.printStackTrace();
        int defaultStatus = 0;
        // The status stays "0" when there is no HTTP response, for example on a timeout.
        if (!(volleyError == null || volleyError.networkResponse == null)) {
            StringBuilder sb = new StringBuilder();
            sb.append(volleyError.networkResponse.statusCode);
            str2 = sb.toString();
        } else {
            str2 = defaultStatus + "";
        }
        if (volleyError instanceof NetworkError) {
            str = "无网络链接";
            // A network failure reports "offline" in place of any status code.
            str2 = "offline";
        } else if (volleyError instanceof ServerError) {
            str = "服务器错误";
        } else if (volleyError instanceof AuthFailureError) {
            str = "请求认证错误";
        } else if (volleyError instanceof ParseError) {
            str = "数据解析错误";
        } else {
            // TimeoutError is checked last, so any subclass of an earlier type takes that earlier
            // label.
            str = volleyError instanceof TimeoutError ? "请求超时" : "其他错误";
        }
        SdkUtils.logDebug("SdkHttpClient", "请求地址:" + request.url + "\n" + request.requestJson.toString() + "\n失败原因:" + str + "\n状态码:" + str2);
        // The label and status are only logged; the callback gets the original VolleyError.
        request.callback.onError(volleyError);
    }
}
