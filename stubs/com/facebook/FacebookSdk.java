// Stand-in for the Facebook SDK's FacebookSdk: keeps the application context it is initialized with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** The application context; null until sdkInitialize runs. */
    public static Context context;

    public static void sdkInitialize(Context applicationContext) {
        // Needs no app id, unlike the SDK, which fails without one in the manifest.
        context = applicationContext.getApplicationContext();
    }
}
