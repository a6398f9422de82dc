// Stand-in for the Facebook SDK's LoginManager: signs in the account set in nextAccount, or reports a cancel when none is set.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    /** Request code of the login screen; its answer goes through CallbackManager.onActivityResult. */
    public static final int REQUEST_CODE = 6401;
    /** Action of the plain login intent that the test or example answers. */
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";

    /** The account the next sign-in returns; null makes the sign-in a cancel. */
    public static AccessToken nextAccount;

    private static final LoginManager instance = new LoginManager();

    private Collection<String> requestedPermissions = new ArrayList<String>();

    public static LoginManager getInstance() {
        return instance;
    }

    /** The callback gets the signed-in AccessToken on success. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<AccessToken> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // The returned intent is ignored, and only the result code and nextAccount decide.
                // The SDK reads the token from the data instead.
                AccessToken account = nextAccount;
                if (resultCode != Activity.RESULT_OK || account == null) {
                    callback.onCancel();
                    return;
                }
                // The user grants the permissions the login asked for.
                account.permissions.addAll(requestedPermissions);
                AccessToken.setCurrentAccessToken(account);
                callback.onSuccess(account);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = new ArrayList<String>(permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
