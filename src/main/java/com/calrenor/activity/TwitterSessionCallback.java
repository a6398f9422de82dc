/*
 * First step of Twitter login: the new session is stored globally and used to request the user's
 * email, handing off to the email callback. On failure the activity ends with result 2 if it was
 * canceled, else 0.
 */
package com.calrenor.activity;

import com.calrenor.base.utils.SdkGlobals;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

final class TwitterSessionCallback extends Callback<TwitterSession> {
    /**
     * Package-visible so the email callback can set the result on and finish the same activity.
     */
    final LoginByTwitter activity;

    TwitterSessionCallback(LoginByTwitter activity) {
        this.activity = activity;
    }

    @Override
    public final void failure(TwitterException e) {
        e.printStackTrace();
        if (activity.canceled) {
            activity.setResult(2);
        } else {
            activity.setResult(0);
        }
        activity.finish();
    }

    @Override
    public final void success(Result<TwitterSession> result) {
        TwitterSession session = result.data;
        SdkGlobals.twitterSession = result.data;
        activity.authClient.requestEmail(result.data, new TwitterEmailCallback(this, session));
    }
}
