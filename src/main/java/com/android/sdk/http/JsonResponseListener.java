/*
 * Success listener for SdkRequest.post: it casts the Volley result to a JSONObject, logs it with
 * the URL and sent JSON, and delivers its text form to the request's onSuccess.
 */
package com.android.sdk.http;

import com.android.volley.Response;
import com.calrenor.base.utils.SdkUtils;

import org.json.JSONObject;

final class JsonResponseListener implements Response.Listener {
    private SdkRequest request;

    JsonResponseListener(SdkRequest request) {
        this.request = request;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        SdkUtils.logDebug("SdkHttpClient", "请求地址：" + request.url + "\n" + request.requestJson.toString() + "\n请求结果：" + response);
        request.callback.onSuccess(response.toString());
    }
}
