/*
 * Sends the SDK's account and payment requests and pairs each one with the listener that reads its
 * reply. Each request method wraps an endpoint and a new listener in an SdkRequest and posts it,
 * with a JSON parameter object or none; results arrive only through the LoginCallback passed in.
 * Login replies are applied through applyUserInfo, which replaces SdkGlobals.currentUser. The
 * login path reads back the type, uid and token that the listeners cache, to choose auto login.
 * The single instance is created eagerly and holds no state of its own.
 */
package com.calrenor.base.api;

import android.text.TextUtils;

import com.android.sdk.http.SdkRequest;
import com.calrenor.base.Exception.SdkException;
import com.calrenor.base.entity.MultiAccountInfo;
import com.calrenor.base.entity.LoginUser;
import com.calrenor.base.utils.SdkConstants;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;
import com.calrenor.googleplay.PurchaseInfo;
import com.onestore.iap.api.PurchaseData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserAccountApi {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final UserAccountApi INSTANCE = new UserAccountApi();

    private UserAccountApi() {
    }

    public static UserAccountApi getInstance() {
        return INSTANCE;
    }

    public final void checkLoginOnOff(BillingHelper.LoginCallback callback) {
        final SdkRequest request = new SdkRequest("https://api.service.example/sdk/1.0/login/onoff",
                        null,
                        new LoginOnOffListener(this, callback)
                );

        request.post(null);
    }

    public final void login(BillingHelper.LoginCallback callback) {
        // A non-empty cache entry switches the request from a fresh login to auto login with the
        // stored type, uid and token.
        String cached = (String) SdkUtils.getCache("recentlyuserinfos", "");

        String url = "/login/UserLogin";

        JSONObject param = new JSONObject();
        try {
            // Without a cached entry, the request sends user_type 1 with an empty uid and token.
            int loginType = 1;
            String uid = "";
            String token = "";
            if (null != cached && !TextUtils.isEmpty(cached)) {
                url = "/login/AutoLogin";

                // The limit -1 keeps an empty token at the end, as a login answer without one leaves.
                String[] loginTypeUidToken = cached.split(SdkConstants.userPrefName, -1);
                // Worked example: the listeners write type, separator, uid, separator, token, so
                // type 2, uid u1 and token t1 joined by SdkConstants.userPrefName split back into
                // loginType 2, uid u1 and token t1.
                loginType = Integer.parseInt(loginTypeUidToken[0]);
                uid = loginTypeUidToken[1];
                token = loginTypeUidToken[2];
            }
            param.put("user_type", loginType);
            param.put("token", token);
            param.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent even if building the parameters failed, carrying whatever fields
        // were put before the failure.
        requestLogin(url, param, callback);
    }

    public final void loginWithPlatform(int loginType, String platform, String token, String snsNickName, BillingHelper.LoginCallback loginCallback) {
        JSONObject param = new JSONObject();
        // loginType 3 is sent as user_type 2 with the platform's token, and loginType 1 as an
        // anonymous user_type 1. Any other value posts an empty parameter object.
        if (3 == loginType) {
            try {
                param.put("user_type", 2);
                param.put("platform", platform);
                param.put("platform_token", token);
                param.put("sns_uid", "");
                param.put("sns_nick_name", snsNickName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (1 == loginType) {
            try {
                param.put("user_type", 1);
                param.put("anonymous", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        requestLogin("/login/UserLogin", param, loginCallback);
    }

    public final void requestLogin(String url, JSONObject param, BillingHelper.LoginCallback callback) {
        // TextUtils.isEmpty also covers null, so both null and empty fall back to the fresh-login
        // path.
        if (TextUtils.isEmpty(url)) {
            url = "/login/UserLogin";
        }

        // The path is appended directly to the versioned base address, so it must start with a
        // slash.
        SdkRequest request = new SdkRequest("https://api.service.example/sdk/1.0" + url,
                        null,
                        new UserLoginListener(this, callback)
                );

        request.post(param);
    }

    /**
     * Parses a login body into a new LoginUser and makes it the current user. Any parse failure
     * leaves the current user unchanged, because the assignment comes after all parsing.
     */
    public static void applyUserInfo(String jsonString) {
        try {
            final LoginUser userInfo = new LoginUser();
            JSONObject json = new JSONObject(jsonString);
            // The previous user's uid is kept as boundUid on the new user before the new user
            // replaces it.
            if (null != SdkGlobals.currentUser) {
                userInfo.boundUid = SdkGlobals.currentUser.uid;
            }
            userInfo.status = "ok";
            userInfo.uid = json.optString("uid");
            userInfo.token = json.optString("token");
            // Without user_type, loginType keeps whatever LoginUser starts with; the listeners
            // then cache a value of 0 or less as type 1.
            if (json.has("user_type")) {
                userInfo.loginType = json.optInt("user_type");
            }
            userInfo.errorCode = "";
            userInfo.errorMsg = "";

            // These two switches update the shared controlInfo, not the new user.
            SdkGlobals.controlInfo.setOg_onoff_control(json.optString("assistant_onoff_control"));
            SdkGlobals.controlInfo.setSwitching_onoff_control(json.optString("switching_onoff_control"));
            userInfo.platform = json.optString("platform");
            userInfo.username = json.optString("nickname");
            // An email, when present, replaces the nickname as the username.
            if (json.has("email")) {
                userInfo.username = json.optString("email");
            }

            SdkGlobals.currentUser = userInfo;

            // The list is filled on the object that is already the current user, so it appears
            // there once this call returns.
            fillMultiAccounts(userInfo, json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fetchUserRelation(JSONObject param, BillingHelper.LoginCallback callback) {
        // The check runs before any request is built, so a logged-out caller gets onException
        // without a network call.
        if (!SdkUtils.isLoggedIn()) {
            // User not logged in
            callback.onException(new SdkException("User info is null"));
            return;
        }

        SdkRequest request = new SdkRequest("https://api.service.example/sdk/1.0/relation/UserRela",
                        null,
                        new UserRelationListener(this, callback)
                );

        request.post(param);
    }

    /**
     * Builds the multi-account list from the muti_info array; a missing or empty array gives an
     * empty list.
     */
    private static void fillMultiAccounts(final LoginUser user, final JSONObject json) {
        List<MultiAccountInfo> list = new ArrayList<MultiAccountInfo>();
        if (!json.has("muti_info")) {
            user.multiAccounts = list;
            return;
        }
        JSONArray multiAccountArray;
        try {
            multiAccountArray = json.getJSONArray("muti_info");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (multiAccountArray == null || multiAccountArray.length() <= 0) {
            user.multiAccounts = list;
            return;
        }

        for (int i = 0, len = multiAccountArray.length(); i < len; i++) {
            try {
                MultiAccountInfo account = new MultiAccountInfo();
                JSONObject subObj = (JSONObject) multiAccountArray.get(i);
                account.fromMultiInfo = true;
                account.platform = subObj.optString("platform");
                account.username = subObj.optString("uname");
                account.nickname = subObj.optString("nick_name");

                // optString reads a JSON null as the text "null", so that text, in any letter
                // case, is turned into an empty string.
                if (null == account.username || account.username.equalsIgnoreCase("null")) {
                    account.username = "";
                }
                if (null == account.nickname || account.nickname.equalsIgnoreCase("null")) {
                    account.nickname = "";
                }
                list.add(account);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        user.multiAccounts = list;
    }

    /**
     * Sends the Google purchase fields with pay_way google and passes requestFrom through
     * unchanged.
     */
    public final void confirmGooglePurchase(PurchaseInfo purchaseInfo, int requestFrom, BillingHelper.LoginCallback callback) {
        JSONObject jsonOrder = new JSONObject();
        try {
            jsonOrder.put("pay_way", "google");
            jsonOrder.put("product_id", purchaseInfo.productId);
            jsonOrder.put("sdk_order_id", purchaseInfo.sdkOrderId);
            jsonOrder.put("google_token", purchaseInfo.purchaseToken);
            jsonOrder.put("google_order_id", purchaseInfo.orderId);
            jsonOrder.put("trace_signature", purchaseInfo.signature);
            jsonOrder.put("trace_data", purchaseInfo.originalJson);
            jsonOrder.put("requestFrom", requestFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postPayConfirm(jsonOrder, callback);
    }

    public final void confirmOneStorePurchase(PurchaseData purchaseData, int requestFrom, BillingHelper.LoginCallback callback) {
        JSONObject jsonOrder = new JSONObject();
        try {
            jsonOrder.put("pay_way", "onestore");
            jsonOrder.put("product_id", purchaseData.getProductId());
            // The developer payload fills sdk_order_id, the same field that Google purchases fill
            // from sdkOrderId.
            jsonOrder.put("sdk_order_id", purchaseData.getDeveloperPayload());
            jsonOrder.put("purchase_id", purchaseData.getPurchaseId());
            jsonOrder.put("one_order_id", purchaseData.getOrderId());
            jsonOrder.put("trace_signature", purchaseData.getSignature());
            jsonOrder.put("trace_data", purchaseData.getPurchaseData());
            jsonOrder.put("requestFrom", requestFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postPayConfirm(jsonOrder, callback);
    }

    /**
     * Both store paths share this endpoint and PayCheckListener, which maps the reply to result
     * codes.
     */
    private void postPayConfirm(JSONObject param, BillingHelper.LoginCallback callback) {
        SdkRequest request = new SdkRequest("https://api.service.example/sdk/1.0/pay/confirm",
                        null,
                        new PayCheckListener(this, callback)
                );

        request.post(param);
    }

    public final void fetchOrderList(int page, BillingHelper.LoginCallback callback) {
        if (!SdkUtils.isLoggedIn()) {
            callback.onException(new SdkException("UserInfo is null."));
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("page", page);
            // 30 matches the page size that OrderListListener reports back.
            param.put("page_limit", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final SdkRequest request = new SdkRequest("https://api.service.example/sdk/1.0/pay/orderList",
                        null,
                        new OrderListListener(this, callback, page)
                );

        request.post(param);
    }

    public static String urlEncode(final String text) {
        // Null and empty text both give an empty string rather than an encoded one.
        if (null == text || TextUtils.isEmpty(text)) {
            return "";
        }
        String encoded = text;
        try {
            // For example, "a b&c" becomes "a+b%26c". UTF-8 support is guaranteed on Java, so the
            // catch is not expected to run; if it did, the raw text would be returned.
            encoded = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return encoded;
    }
}
