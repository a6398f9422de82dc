/*
 * Runs one Facebook sign-in for LoginActivity and reports it back as an activity result. onCreate
 * installs a callback in FacebookLogin's static listener, logs out any current session and starts
 * the login. Activity results are forwarded to FacebookLogin, which answers through that callback.
 * Cancel ends with result 2 and error with result 1, the codes LoginActivity checks. On success a
 * Graph me request is sent with FacebookGraphCallback, and this class sets no result of its own.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;

import java.lang.ref.WeakReference;

import com.calrenor.base.utils.FacebookLogin;
import com.calrenor.base.utils.SdkUtils;

public class LoginByFacebook extends BaseActivity {
    private FacebookLogin facebookHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        facebookHelper = new FacebookLogin();
        FacebookLogin.listener = new FacebookLoginCallback(this);
        // Logging out first clears the cached access token, so the token read in onSuccess comes
        // from this login.
        LoginManager.getInstance().logOut();
        FacebookLogin.login(this);
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (facebookHelper != null) {
            FacebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    static final class FacebookLoginCallback implements
            FacebookLogin.FacebookListener {
        /**
         * Weak, so the static listener does not keep a finished activity alive.
         */
        WeakReference<LoginByFacebook> activityRef;

        FacebookLoginCallback(LoginByFacebook activity) {
            activityRef = new WeakReference<LoginByFacebook>(activity);
        }

        @Override
        public final void onSuccess() {
            SdkUtils.logDebug("LoginByFacebook","============FB login onSuccess()");

            // 通过Facebook Graph API请求用户资料
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new FacebookGraphCallback(this));
            Bundle parameters = new Bundle();
            parameters.putString("fields",
                    "id,name,birthday,email,first_name,middle_name,last_name");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public final void onCancel() {
            SdkUtils.logDebug("LoginByFacebook","============FB login onCancel()");
            activityRef.get().setResult(2);
            activityRef.get().finish();
        }

        @Override
        public final void onError(FacebookException error) {
            SdkUtils.logDebug("123", "============FB login onError()");
            error.printStackTrace();
            activityRef.get().setResult(1);
            activityRef.get().finish();
        }
    }
}
