// Stand-in for Twitter Kit's Twitter: keeps the application context it is initialized with.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    /** The application context; null until initialize runs. */
    public static Context context;

    public static void initialize(Context context) {
        Twitter.context = context.getApplicationContext();
    }
}
