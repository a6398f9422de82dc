// Stand-in for the LINE SDK's LineLoginApi: login through a plain intent that the test or example answers; signs in nextAccount, or reports a cancel when none is set.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

public class LineLoginApi {
    /** Action of the plain login intent; extra "channelId" holds the channel. */
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";

    /** The account the next login returns; null makes it a cancel. */
    public static LineLoginResult nextAccount;

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(ACTION_LOGIN).putExtra("channelId", channelId);
    }

    /** No data (the login screen was closed) or no set account is a cancel. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        LineLoginResult account = nextAccount;
        return data != null && account != null ? account : new LineLoginResult();
    }
}
