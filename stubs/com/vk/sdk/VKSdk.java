// Stand-in for the VK SDK's VKSdk: signs in through a plain intent that the test or example answers; signs in nextAccount, or reports a cancel when none is set.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {
    public static final int REQUEST_CODE = 6403;
    /** Action of the plain login intent; extra "scope" holds the permissions asked for. */
    public static final String ACTION_LOGIN = "com.vk.sdk.LOGIN";

    /** The account the next sign-in returns; null makes it a cancel. */
    public static VKAccessToken nextAccount;

    /** The application context; null until initialize runs. */
    public static Context context;

    public static void initialize(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("scope", scope), REQUEST_CODE);
    }

    /** Returns false for a request code that is not the login's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // Ignores data and takes nextAccount; the VK SDK reads the token from data.
        VKAccessToken account = nextAccount;
        if (resultCode == Activity.RESULT_OK && account != null) {
            VKAccessToken.current = account;
            callback.onResult(account);
        } else {
            callback.onError(new VKError(VKError.CANCELED, "The user closed the sign-in"));
        }
        return true;
    }
}
