/*
 * Finishes a user relation request posted by fetchUserRelation, whose success replaces the
 * logged-in user and its cached login entry. The shared pendingUser records the outcome of the
 * most recent attempt and is replaced, not merged, on each failure. Both outcomes from the server
 * come back through onSuccess. Replies that fail the format check, or that lack an errorMsg on
 * failure, go to onError, and network failures go to onException.
 */
package com.calrenor.base.api;

import android.util.Log;

import com.android.sdk.http.SdkRequest;
import com.android.volley.VolleyError;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.entity.LoginUser;
import com.calrenor.base.utils.SdkConstants;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same success handling as UserLoginListener. On failure the error goes into
 * SdkGlobals.pendingUser, and the current user is not touched; a success clears it.
 */
final class UserRelationListener implements SdkRequest.RequestCallback {

    private UserAccountApi api;
    private BillingHelper.LoginCallback callback;

    UserRelationListener(UserAccountApi api, BillingHelper.LoginCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (!obj.has("header") || !obj.has("body")) {
                callback.onError("", "数据格式不正确！");
                return;
            }

            JSONObject header = obj.getJSONObject("header");
            if (200 == header.optInt("errorCode")) {
                // pendingUser is cleared before the body is applied, so an error from an earlier
                // attempt is gone even if applying fails.
                SdkGlobals.pendingUser = null;
                JSONObject body = obj.getJSONObject("body");

                UserAccountApi.applyUserInfo(body.toString());

                if (null != SdkGlobals.currentUser) {

                    int loginType = 1;
                    // A type of 0 or less is cached as 1, the same default that login uses.
                    if (SdkGlobals.currentUser.loginType > 0) {
                        loginType = SdkGlobals.currentUser.loginType;
                    }
                    String uid = SdkGlobals.currentUser.uid;
                    String token = SdkGlobals.currentUser.token;

                    StringBuffer sb = new StringBuffer();
                    sb.append(loginType).append(SdkConstants.userPrefName)
                            .append(uid).append(SdkConstants.userPrefName)
                            .append(token);
                    // login reads this entry, so its next call uses AutoLogin with the new uid and
                    // token.
                    SdkUtils.putCache("recentlyuserinfos", sb.toString());
                }
                SdkUtils.putCache("currentuserinfos", body.toString());

                if (null != callback) {
                    callback.onSuccess(SdkGlobals.currentUser, "0");
                }

                return;
            } else {
                SdkGlobals.pendingUser = new LoginUser();
                SdkGlobals.pendingUser.errorCode = header.optInt("errorCode") + "";
                // getString throws when errorMsg is missing, and the catch then sends onError
                // instead of the pending user.
                SdkGlobals.pendingUser.errorMsg = header.getString("errorMsg");
                if (null != callback) {
                    // The failure goes out through onSuccess with the pending user, whose
                    // errorCode holds the server's code.
                    callback.onSuccess(SdkGlobals.pendingUser, "");
                }
            }
        } catch (JSONException e) {
            Log.e("HttpService", "Init SystemCache.userInfo fail!");
            if (null != callback) {
                callback.onError("", "");
            }
        }
    }

    @Override
    public final void onError(VolleyError error) {
        if (null != callback) {
            // The VolleyError's message is not passed on, so every network failure reads the same.
            callback.onException(new SdkException("Network is error"));
        }
    }
}
