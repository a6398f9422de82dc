/*
 * Starts Twitter authorization with a TwitterSessionCallback for this activity as soon as the
 * activity is created, and forwards every activity result to the TwitterAuthClient so it can
 * complete the flow.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class LoginByTwitter extends BaseActivity {

    private final String TAG = "LoginByTwitter";

    TwitterAuthClient authClient = null;

    boolean canceled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLoading(true);

        authClient = new TwitterAuthClient();
        authClient.authorize(this, new TwitterSessionCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Records whether the latest result was RESULT_CANCELED before the client handles it.
        canceled = resultCode == RESULT_CANCELED;

        if (authClient != null)
            authClient.onActivityResult(requestCode, resultCode, data);
    }
}
