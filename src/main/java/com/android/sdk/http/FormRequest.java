/*
 * Volley POST request that sends an SdkRequest's params map as form fields and delivers the
 * response as a String to the given listener. It holds the SdkRequest only to read those params
 * when Volley asks for the body.
 */
package com.android.sdk.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public final class FormRequest extends StringRequest {
    private SdkRequest request;

    public FormRequest(SdkRequest request, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.request = request;
    }

    @Override
    protected final Map<String, String> getParams() throws AuthFailureError {
        // Null or empty params fall back to the base implementation; otherwise the entries are
        // copied into a fresh map on each call.
        if (this.request.params == null || this.request.params.isEmpty()) {
            return super.getParams();
        }
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : this.request.params.entrySet()) {
            hashMap.put(entry.getKey(), entry.getValue());
        }
        return hashMap;
    }

    @Override
    public final Map<String, String> getHeaders() {
        HashMap hashMap = new HashMap();
        hashMap.put("Accept", "application/json");
        hashMap.put("Content-Type", "application/x-www-form-urlencoded");
        return hashMap;
    }
}
