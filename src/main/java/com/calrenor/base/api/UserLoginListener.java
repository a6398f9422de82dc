/*
 * Applies a login reply to the shared session state. On header errorCode 200, the body becomes the
 * current user through applyUserInfo, and the type, uid and token are cached for the next auto
 * login along with the whole body. onSuccess then receives the current user with "0". A non-200
 * header marks the current user failed with the server's code and message and calls onSuccess with
 * null. Malformed replies go to onError, and network failures go to onException.
 */
package com.calrenor.base.api;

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

final class UserLoginListener implements SdkRequest.RequestCallback {

    private UserAccountApi api;
    private BillingHelper.LoginCallback callback;

    UserLoginListener(UserAccountApi api, BillingHelper.LoginCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String json) {
        try {
            JSONObject obj = new JSONObject(json);

            if (!(obj.has("header") && obj.has("body"))) {
                callback.onError("", "数据格式不正确！");
                return;
            }

            JSONObject header = obj.getJSONObject("header");
            if (200 == header.optInt("errorCode")) {

                JSONObject body = obj.getJSONObject("body");

                UserAccountApi.applyUserInfo(body.toString());

                // The check covers the case where applyUserInfo failed before setting a user and
                // none existed before.
                if (null != SdkGlobals.currentUser) {
                    int loginType = 1;
                    // A loginType of 0 or less is cached as 1, the same default that login sends
                    // when there is no cache.
                    if (SdkGlobals.currentUser.loginType > 0) {
                        loginType = SdkGlobals.currentUser.loginType;
                    }
                    String uid = SdkGlobals.currentUser.uid;
                    String token = SdkGlobals.currentUser.token;

                    StringBuffer sb = new StringBuffer();
                    // Worked example: type 2, uid u1 and token t1 are joined by
                    // SdkConstants.userPrefName, the format that login splits back apart.
                    sb.append(loginType).append(SdkConstants.userPrefName)
                            .append(uid).append(SdkConstants.userPrefName)
                            .append(token);
                    SdkUtils.putCache("recentlyuserinfos", sb.toString());
                }
                SdkUtils.putCache("currentuserinfos", body.toString());

                if (null != callback) {
                    callback.onSuccess(SdkGlobals.currentUser, "0");
                }
            } else {
                if (null == SdkGlobals.currentUser) {
                    // A failed login with no earlier user creates an empty one to hold the error
                    // fields.
                    SdkGlobals.currentUser = new LoginUser();
                }
                SdkGlobals.currentUser.status = "fail";
                SdkGlobals.currentUser.errorCode = header.optInt("errorCode") + "";
                SdkGlobals.currentUser.errorMsg = header.optString("errorMsg");
                if (null != callback) {
                    // Failure still arrives through onSuccess, with null; the error itself is left
                    // in SdkGlobals.currentUser.
                    callback.onSuccess(null, "");
                }
            }
        } catch (JSONException e) {
            SdkUtils.logError("HttpService", "Result not json. Init SystemCache.userInfoDo fail!");
            if (null != callback) {
                callback.onError("", "");
            }
        }
    }

    @Override
    public final void onError(VolleyError error) {
        if (null != callback) {
            callback.onException(new SdkException(error.getMessage()));
        }
    }
}
