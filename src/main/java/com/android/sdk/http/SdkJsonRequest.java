package com.android.sdk.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * POSTs the envelope of an SdkRequest as JSON; the answer goes to the listener as a JSONObject.
 * The envelope already holds all that the request sends, so the SdkRequest itself is not kept.
 */
public final class SdkJsonRequest extends JsonObjectRequest {

    /**
     * The SdkRequest is accepted but not kept; only jsonRequest goes out as the body.
     */
    public SdkJsonRequest(SdkRequest request, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, jsonRequest, listener, errorListener);
    }

    @Override
    public final Map<String, String> getHeaders() {
        // A new map on each call, holding only Accept; Volley takes the Content-Type from
        // getBodyContentType, not from this map.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        return headers;
    }
}
