/*
 * Wraps Facebook login. Creating an instance sets the static callback manager and registers a
 * callback. login requests the public_profile and email read permissions. The hosting activity
 * must pass its results to onActivityResult so that the outcome reaches the static listener.
 */
package com.calrenor.base.utils;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;

import java.util.Arrays;

public final class FacebookLogin {

    public static CallbackManager callbackManager;
    public static FacebookListener listener;

    public interface FacebookListener {
        void onSuccess();

        void onCancel();

        void onError(FacebookException error);
    }
    
    public FacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
    }
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager is set only by the constructor, so this fails if no instance has been
        // created yet.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void login(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }
}
