// Stand-in for Twitter Kit's TwitterSession: a signed-in Twitter account (its email is what requestEmail answers; null refuses it).
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final String userName;
    /**
     * Stub-only; Twitter Kit's session lacks email.
     */
    public final String email;

    public TwitterSession(TwitterAuthToken authToken, String userName, String email) {
        this.authToken = authToken;
        this.userName = userName;
        this.email = email;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public String getUserName() {
        return userName;
    }
}
