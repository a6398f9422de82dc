/*
 * Second step of VK login: turns the user profile response into the login activity's result. The
 * first entry of the response array supplies the display name, while email, token and secret come
 * from the access token kept from the first step; the activity then finishes with RESULT_OK. A
 * request error or any failure while reading the response finishes it with result 0.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calrenor.base.utils.SdkUtils;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class VKUserRequestListener extends VKRequest.VKRequestListener {
    private VKTokenCallback callback;
    private VKAccessToken token;

    VKUserRequestListener(VKTokenCallback callback, VKAccessToken token) {
        this.callback = callback;
        this.token = token;
    }

    @Override
    public final void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        super.attemptFailed(request, attemptNumber, totalAttempts);
    }

    @Override
    public final void onComplete(VKResponse response) {
        super.onComplete(response);
        SdkUtils.logDebug("LoginByVK", "json:" + response.json);
        // A missing key yields null, which makes the next line throw and land in the catch with
        // result 0; an empty array ends the same way.
        JSONArray jsonArray = response.json.optJSONArray("response");
        try {
            JSONObject info = jsonArray.getJSONObject(0);
            Intent intent = new Intent();
            // Example: first name Ann and last name Lee give "Ann Lee"; missing parts become empty
            // strings, so the name is never null.
            intent.putExtra("name", info.optString("first_name")+" "+info.optString("last_name"));
            // A null or empty email or secret is stored as an empty string.
            intent.putExtra("email", TextUtils.isEmpty(token.email) ? "" : token.email);
            intent.putExtra("token", token.accessToken);
            intent.putExtra("secret", TextUtils.isEmpty(token.secret) ? "" : token.secret);
            callback.activity.setResult(Activity.RESULT_OK, intent);
            callback.activity.finish();
        } catch (Exception e) {
            callback.activity.setResult(0);
            callback.activity.finish();
        }
    }

    @Override
    public final void onError(VKError error) {
        super.onError(error);
        SdkUtils.logDebug("LoginByVK", "error:" + error.toString());
        callback.activity.setResult(0);
        callback.activity.finish();
    }

    @Override
    public final void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
        super.onProgress(progressType, bytesLoaded, bytesTotal);
    }
}
