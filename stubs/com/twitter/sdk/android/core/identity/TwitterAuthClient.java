// Stand-in for Twitter Kit's TwitterAuthClient: authorizes through a plain intent that the test or example answers; signs in nextAccount, or fails as canceled when none is set.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 6402;
    /** Action of the plain authorize intent. */
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.identity.AUTHORIZE";

    /** The account the next authorization returns; null makes it a cancel. */
    public static TwitterSession nextAccount;

    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        TwitterSession account = nextAccount;
        if (resultCode == Activity.RESULT_OK && account != null) {
            callback.success(new Result<TwitterSession>(account));
        } else {
            callback.failure(new TwitterException("The user canceled the authorization"));
        }
    }

    /**
     * Answers from session.email without a network call; Twitter Kit asks the Twitter API.
     */
    public void requestEmail(TwitterSession session, Callback<String> callback) {
        if (session == null || session.email == null) {
            callback.failure(new TwitterException("The account shares no email address"));
        } else {
            callback.success(new Result<String>(session.email));
        }
    }
}
