/*
 * Binds a third-party or email account to the current user. onCreate reads the "platform" and
 * "formtype" extras and starts the matching login activity with a request code from 65000 to
 * 65005. onActivityResult collects the returned name, token and, for some platforms, a secret, and
 * sends them to UserAccountApi.fetchUserRelation with a BindCallback. That callback and the
 * failure paths post what codes to BindHandler, which holds the activity weakly and does all
 * reporting and finishing. SdkGlobals.pendingUser decides whether a completed request is reported
 * as a success or as a bind error.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.utils.SdkCallbacks;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBindActivity extends BaseActivity {

    private static String TAG = UserBindActivity.class.getName();

    @SuppressWarnings("unused")
	private int bindState = 0;

    /**
     * These are filled from the login activity's result before each fetchUserRelation request;
     * secret is set only by the twitter and vk results and is sent only for twitter.
     */
    private String username = "";
    private String token = "";
    private String secret = "";

    /**
     * Created in onCreate before any login activity starts, so the callbacks and onActivityResult
     * can always post to it.
     */
    public BindHandler handler = null;

    String platform;
    /**
     * The value "game" sends results to SdkGlobals.sdkInterface; any other value, null included,
     * uses toasts and setResult instead.
     */
    String formType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new BindHandler(this);

        Intent intent = getIntent();
        formType = intent.getStringExtra("formtype");
        platform = intent.getStringExtra("platform");

        if ("google".equals(platform)) {
            showLoading(true);
            Intent googleIntent = new Intent();
            googleIntent.setClass(this, LoginByGoogle.class);
            startActivityForResult(googleIntent, 65000);

        } else if ("facebook".equals(platform)) {
            // Clears any current Facebook session first, so the login activity starts without one.
            LoginManager.getInstance().logOut();
            startActivityForResult((new Intent()).setClass(this, LoginByFacebook.class), 65001);

        } else if ("twitter".equals(platform)) {
            startActivityForResult((new Intent()).setClass(this, LoginByTwitter.class), 65002);

        } else if ("line".equals(platform)) {
            startActivityForResult((new Intent()).setClass(this, LoginByLine.class), 65003);

        } else if ("vk".equals(platform)) {
            startActivityForResult((new Intent()).setClass(this, LoginByVK.class), 65004);

        } else if ("email".equals(platform)) {
            startActivityForResult((new Intent()).setClass(this, LoginByRegister.class).putExtra("from", "bind"), 65005);

        } else {
            // An unknown platform is posted as a what=3 failure with arg1 0 and the message as
            // text, and BindHandler then finishes the activity.
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = 0;
            msg.obj = "Don't support";
            handler.sendMessage(msg);
        }

        // This runs right after the launch, so the spinner shown for google is cleared straight
        // away; onActivityResult shows it again while the bind request runs.
        showLoading(false);
    }

    /**
     * Sends the platform, the token and the nickname with an empty sns_uid. A JSONException from
     * put is only logged, so the request still goes out with whatever keys were added.
     */
    private void bindAccount(String pPlatform, String pSnsNickName, String pPlatformToken) {

        SdkUtils.logDebug(TAG, pSnsNickName);

        bindState = 3;
        this.username = pSnsNickName;
        this.token = pPlatformToken;

        UserAccountApi api = UserAccountApi.getInstance();
        BindCallback callback = new BindCallback();
        JSONObject params = new JSONObject();
        try {
            params.put("platform", pPlatform);
            params.put("platform_token", this.token);
            params.put("sns_uid", "");
            params.put("sns_nick_name", pSnsNickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.fetchUserRelation(params, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google: RESULT_OK binds with the name, falling back to the email. Result code 2 just
        // finishes. Any other result posts an empty what=3, so the game callback gets arg1 0 and a
        // null message.
        if (requestCode == 65000 && resultCode == Activity.RESULT_OK) {
            username = data.getStringExtra("name");
            token = data.getStringExtra("token");
            if (TextUtils.isEmpty(username)) {
                username = data.getStringExtra("email");
            }
            showLoading(true);
            bindAccount("google", username, token);

        } else {
            if (requestCode == 65000 && resultCode == 2) {
                finish();
            } else if (requestCode == 65000) {
                showLoading(false);
                SdkUtils.logError(TAG, "login fail!" + " " + requestCode + "  " + resultCode);
                handler.sendEmptyMessage(3);
            }
        }

        // Facebook is the only platform that reports result 2: both cancel and failure post what=3
        // with arg1 0 and a cancel or failure text. The other platforms finish silently on 2.
        if (requestCode == 65001) {
            if (resultCode == Activity.RESULT_OK) {
                showLoading(true);
                username = data.getStringExtra("name");
                token = data.getStringExtra("token");
                if (TextUtils.isEmpty(username)) {
                    username = data.getStringExtra("email");
                }
                bindAccount("facebook", username, token);

            } else if (resultCode == 2) {
                showLoading(false);

                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = 0;
                msg.obj = "Facebook 授权被取消。";
                handler.sendMessage(msg);

            } else {
                showLoading(false);

                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = 0;
                msg.obj = "Facebook 授权失败。";
                handler.sendMessage(msg);
            }
        }

        if (requestCode == 65002) {
            if (resultCode == Activity.RESULT_OK) {
                showLoading(true);
                username = data.getStringExtra("name");
                token = data.getStringExtra("token");
                secret = data.getStringExtra("secret");
                if (TextUtils.isEmpty(username)) {
                    username = data.getStringExtra("email");
                }
                // Twitter builds its own params instead of calling bindAccount, because it also
                // sends platform_secret, which bindAccount has no slot for.
                UserAccountApi api = UserAccountApi.getInstance();
                BindCallback callback = new BindCallback();
                JSONObject params = new JSONObject();
                try {
                    params.put("platform", "twitter");
                    params.put("platform_token", token);
                    params.put("platform_secret", secret);
                    params.put("sns_uid", "");
                    params.put("sns_nick_name", username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                api.fetchUserRelation(params, callback);
            } else if (resultCode == 2) {
                finish();
            } else {
                showLoading(false);

                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = 0;
                msg.obj = "Twitter 授权失败。";
                handler.sendMessage(msg);
            }
        }

        if (requestCode == 65003) {
            if (resultCode == Activity.RESULT_OK) {
                showLoading(true);
                // LINE returns display_name and accessToken rather than name and token, and it has
                // no email fallback.
                username = data.getStringExtra("display_name");
                token = data.getStringExtra("accessToken");
                bindAccount("line", username, token);
            } else if (resultCode == 2) {
                finish();
            } else {
                showLoading(false);

                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = 0;
                msg.obj = "LINE 授权失败。";
                handler.sendMessage(msg);
            }
        }

        if (requestCode == 65004) {
            if (resultCode == Activity.RESULT_OK) {
                showLoading(true);
                username = data.getStringExtra("name");
                token = data.getStringExtra("token");
                secret = data.getStringExtra("secret");
                if (TextUtils.isEmpty(username)) {
                    username = data.getStringExtra("email");
                }
                // VK reads a secret, but like bindAccount it sends only the token and the
                // nickname.
                UserAccountApi api = UserAccountApi.getInstance();
                BindCallback callback = new BindCallback();
                JSONObject params = new JSONObject();
                try {
                    params.put("platform", "vk");
                    params.put("platform_token", token);
                    params.put("sns_uid", "");
                    params.put("sns_nick_name", username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                api.fetchUserRelation(params, callback);
            } else if (resultCode == 2) {
                showLoading(false);
                finish();
            } else {
                showLoading(false);

                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = 0;
                msg.obj = "VK 授权失败。";
                handler.sendMessage(msg);
            }
        }

        if (requestCode == 65005) {
            if (resultCode == Activity.RESULT_OK) {
                showLoading(true);
                // Email: the registration screen returns an email and a password, sent as email
                // and pwd, with the email also used as the nickname. Any non-OK result finishes
                // with no message.
                username = data.getStringExtra("email");
                token = data.getStringExtra("password");
                UserAccountApi api = UserAccountApi.getInstance();
                BindCallback callback = new BindCallback();
                JSONObject params = new JSONObject();
                try {
                    params.put("platform", "email");
                    params.put("email", username);
                    params.put("pwd", token);
                    params.put("sns_nick_name", username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                api.fetchUserRelation(params, callback);
            } else {
                showLoading(false);
                finish();
            }
        }

    }

    /**
     * Turns the request outcome into handler messages: success 0, error 3, exception 5. Posting
     * them means the UI work and finishing happen in handleMessage on the handler's thread.
     */
    final class BindCallback implements BillingHelper.LoginCallback {

        private UserBindActivity owner;

        BindCallback() {
            owner = UserBindActivity.this;
        }

		@Override
        public final void onSuccess(Object data, String message) {
            owner.handler.sendEmptyMessage(0);
        }

        @Override
        public final void onException(Exception e) {
            owner.handler.sendEmptyMessage(5);
        }

        @Override
        public final void onError(final String code, final String msg) {
        	owner.handler.sendEmptyMessage(3);
        }
    }

    static final class BindHandler extends Handler {

        /**
         * Weak, so a queued message does not keep a finished activity in memory; messages that
         * arrive after the activity is collected are ignored.
         */
        private WeakReference<UserBindActivity> activityRef;

        BindHandler(UserBindActivity activity) {
            activityRef = new WeakReference<UserBindActivity>(activity);
        }

		@Override
        public final void handleMessage(Message msg) {

            UserBindActivity activity = activityRef.get();

            if (activity != null) {
                switch (msg.what) {
                // Success from the server. In the game flow, pendingUser decides what is reported.
                // When it is null, the game gets code -1 and "Bind success!". Otherwise the game
                // gets code 0 and the errorCode and errorMsg joined by a newline, for example
                // "100008\n" followed by the message text.
                case 0:
                    activity.showLoading(false);

                    if ("game".equals(activity.formType) && SdkGlobals.sdkInterface != null) {

                        if (SdkGlobals.pendingUser == null) {
                            SdkGlobals.sdkInterface.connectCallback(activity.platform, -1,
                                "Bind success!");
                            SdkCallbacks.notifyConnect(activity.platform, "Bind success!");

                            activity.finish();

                        } else if (SdkGlobals.pendingUser != null) {
                            SdkGlobals.sdkInterface.connectCallback(activity.platform, 0,
                                SdkGlobals.pendingUser.errorCode + "\n" + SdkGlobals.pendingUser.errorMsg);
                            SdkCallbacks.notifyConnect(activity.platform,
                                SdkGlobals.pendingUser.errorCode + "\n" + SdkGlobals.pendingUser.errorMsg);

                            activity.finish();
                        }

                    } else {
                        // Outside the game flow the decision is re-posted: 2 when pendingUser is
                        // set, 1 otherwise. Case 1 finishes with RESULT_OK. Case 2 finishes only
                        // when pendingUser has a non-empty errorCode.
                        if (SdkGlobals.pendingUser != null) {
                            activity.handler.sendEmptyMessage(2);
                        } else {
                            activity.handler.sendEmptyMessage(1);
                        }
                    }
                    break;

                case 1:
                    SdkUtils.showToast(activity, activity.getString(R.string.sdk_login_result_1));

                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    break;

                case 2:
                    // Known error codes map to specific toasts. Any other code is shown as the
                    // generic error text followed by ".Error code:" and the code. With an empty
                    // errorCode nothing is shown and the activity stays open.
                    if (SdkGlobals.pendingUser != null && !TextUtils.isEmpty(SdkGlobals.pendingUser.errorCode)) {

                        if ("100005".equals(SdkGlobals.pendingUser.errorCode)) {

                            if ("facebook".equals(activity.platform)) {
                                LoginManager.getInstance().logOut();
                            } else if ("google".equals(activity.platform)) {

                            }
                            SdkUtils.showToast(activity, activity.getString(R.string.sdk_error_exception));

                        } else if ("100008".equals(SdkGlobals.pendingUser.errorCode)) {
                            SdkUtils.showToast(activity, activity.getString(R.string.sdk_bind_same_platform));

                        } else if ("100027".equals(SdkGlobals.pendingUser.errorCode)
                            || "100022".equals(SdkGlobals.pendingUser.errorCode)
                            || "100007".equals(SdkGlobals.pendingUser.errorCode)) {
                            SdkUtils.showToast(activity, activity.getString(R.string.sdk_login_safe_notice2));

                        } else {
                            SdkUtils.showToast(
                                activity,
                                activity.getString(R.string.sdk_common_errorcode_negative_999) + ".Error code:"
                                    + SdkGlobals.pendingUser.errorCode);
                        }

                        activity.finish();
                    }
                    break;

                // Failure: the game gets arg1 and the text supplied by the sender (every post in
                // this class uses arg1 0, and the empty messages carry a null text); otherwise a
                // generic toast is shown. The activity finishes in both cases.
                case 3:

                    activity.showLoading(false);

                    if ("game".equals(activity.formType) && SdkGlobals.sdkInterface != null) {
                        SdkGlobals.sdkInterface.connectCallback(activity.platform, msg.arg1, (String) msg.obj);
                        SdkCallbacks.notifyConnect(activity.platform, (String) msg.obj);
                    } else {
                        SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_error_exception));
                    }

                    activity.finish();
                    break;

                // The exception path from BindCallback: the game is told code 0 with a
                // network-error text, while outside the game the auto-login exception string is
                // shown as a toast.
                case 5:

                    activity.showLoading(false);

                    if ("game".equals(activity.formType) && SdkGlobals.sdkInterface != null) {
                        SdkGlobals.sdkInterface.connectCallback(activity.platform, 0, "网络异常");
                        SdkCallbacks.notifyConnect(activity.platform, "网络异常");
                    } else {
                        SdkUtils.showToast(activity,
                            activity.getResources().getString(R.string.sdk_login_notice_autologin_exception));
                    }

                    activity.finish();
                    break;

                // Reads SdkGlobals.currentUser instead of pendingUser. Status "ok" returns
                // RESULT_OK with from=bind-to-switch. Otherwise "-4" goes to showErrorCode and
                // every other code to the generic toast. The activity finishes in all three cases.
                case 100:

                    activity.showLoading(false);

                    if (SdkGlobals.currentUser != null && "ok".equals(SdkGlobals.currentUser.status)) {

                        Intent intent = new Intent();
                        intent.putExtra("from", "bind-to-switch");

                        activity.setResult(Activity.RESULT_OK, intent);

                    } else {
                        if ("-4".equals(SdkGlobals.currentUser.errorCode)) {
                            SdkUtils.showErrorCode(activity, SdkGlobals.currentUser.errorCode);

                        } else {
                            SdkUtils.showToast(
                                activity,
                                activity.getString(R.string.sdk_common_errorcode_negative_999) + ".Error code:"
                                    + SdkGlobals.currentUser.errorCode);
                        }
                    }

                    activity.finish();
                    break;
                }
            }
        }
    }
}
