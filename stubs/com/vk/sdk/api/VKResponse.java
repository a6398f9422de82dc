// Stand-in for the VK SDK's VKResponse: the JSON answer of a VK API call.
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public final JSONObject json;

    public VKResponse(JSONObject json) {
        this.json = json;
    }
}
