/*
 * Forwards each Facebook login outcome to the static FacebookLogin.listener and does nothing when
 * no listener is set.
 */
package com.calrenor.base.utils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

final class FacebookLoginCallback implements FacebookCallback {
	
    private FacebookLogin owner;
    
    FacebookLoginCallback(FacebookLogin owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel() {
        if (FacebookLogin.listener != null) {
            FacebookLogin.listener.onCancel();
        }
    }

    @Override
    public final void onError(FacebookException e) {
        if (FacebookLogin.listener != null) {
            FacebookLogin.listener.onError(e);
        }
    }

    @Override
    public final void onSuccess(Object result) {
        if (FacebookLogin.listener != null) {
            FacebookLogin.listener.onSuccess();
        }
    }
}
