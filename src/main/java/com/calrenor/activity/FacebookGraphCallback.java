/*
 * Turns a completed Facebook Graph user request into the calling activity's result: name and email
 * are read from the response JSON, each standing in for the other when empty, and the current
 * access token is added before the activity ends with RESULT_OK.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

final class FacebookGraphCallback implements GraphRequest.GraphJSONObjectCallback {
    private LoginByFacebook.FacebookLoginCallback listener;

    FacebookGraphCallback(LoginByFacebook.FacebookLoginCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
        String name = jsonObject.optString("name");
        String email = jsonObject.optString("email");
        Intent intent = new Intent();
        // Example: an empty name with email set puts the email in both the name and email extras.
        intent.putExtra("name", TextUtils.isEmpty(name) ? email : name);
        intent.putExtra("email", TextUtils.isEmpty(email) ? name : email);
        intent.putExtra("token", AccessToken.getCurrentAccessToken().getToken());
        listener.activityRef.get().setResult(Activity.RESULT_OK, intent);
        listener.activityRef.get().finish();
    }
}
