/*
 * Second step of Twitter login, called with the result of the email request for the session from
 * the first step. Success returns name, email, token and secret to the Twitter login activity with
 * RESULT_OK; failure returns result code 0. Either way the activity is finished.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

final class TwitterEmailCallback extends Callback<String> {
    private TwitterSessionCallback callback;
    private TwitterSession session;

    TwitterEmailCallback(TwitterSessionCallback callback, TwitterSession session) {
        this.callback = callback;
        this.session = session;
    }

    @Override
    public final void failure(TwitterException e) {
        e.printStackTrace();
        callback.activity.setResult(0);
        callback.activity.finish();
    }

    @Override
    public final void success(Result<String> result) {
        Intent intent = new Intent();
        // The user name falls back to the email when empty; for example an empty user name with
        // email set stores the email as the name.
        intent.putExtra("name", TextUtils.isEmpty(session.getUserName()) ? result.data : session.getUserName());
        intent.putExtra("email", result.data);
        intent.putExtra("token", session.getAuthToken().token);
        intent.putExtra("secret", session.getAuthToken().secret);
        callback.activity.setResult(Activity.RESULT_OK, intent);
        callback.activity.finish();
    }
}
