/*
 * First step of VK login: with an access token in hand, it requests that user's profile by id and
 * passes the token on to the profile listener; a token error ends the login activity with result
 * 0.
 */
package com.calrenor.activity;

import com.calrenor.base.utils.SdkUtils;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;

final class VKTokenCallback implements VKCallback<VKAccessToken> {
    /**
     * Package-visible so the profile listener can set the result on and finish the activity.
     */
    final LoginByVK activity;

    VKTokenCallback(LoginByVK activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(VKError error) {
        SdkUtils.logDebug("LoginByVK", error.errorMessage);
        activity.setResult(0);
        activity.finish();
    }

    @Override
    public final void onResult(VKAccessToken token) {
        SdkUtils.logDebug("LoginByVK", "Email:" + token.email + "; userId:" + token.userId);
        VKApi.users().get(VKParameters.from("user_ids", token.userId)).executeWithListener(new VKUserRequestListener(this, token));
    }
}
