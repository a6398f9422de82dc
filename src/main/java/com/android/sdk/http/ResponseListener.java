/*
 * Success listener for String responses: it logs the URL and raw body, then passes the body
 * unchanged to the SdkRequest's onSuccess.
 */
package com.android.sdk.http;

import android.util.Log;

import com.android.volley.Response;
import com.calrenor.base.utils.SdkUtils;

public final class ResponseListener implements Response.Listener {
    private SdkRequest request;

    public ResponseListener(SdkRequest request) {
        this.request = request;
    }

    @Override
    public final void onResponse(Object obj) {
        String response = (String) obj;
        // URLs containing the config-fetch query are logged with Log.d directly instead of through
        // SdkUtils.logDebug.
        if (request.url.contains("a=Login&m=SdkConfigGet")) {
            Log.d("SdkHttpClient", "请求地址：" + request.url + "\n请求结果：" + response);
        } else {
            SdkUtils.logDebug("SdkHttpClient", "请求地址：" + request.url + "\n请求结果：" + response);
        }
        request.callback.onSuccess(response);
    }
}
