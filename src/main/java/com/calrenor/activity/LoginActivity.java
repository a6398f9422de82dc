/*
 * Drives the SDK login flow. It either jumps straight to one platform's login screen or, after a
 * config load, offers a selector of the enabled platforms, then sends the returned credentials to
 * UserAccountApi. Each platform screen runs as a child activity started for a result.
 * onActivityResult turns its extras into a server login call, whose LoginResultListener posts a
 * numbered message to LoginHandler. The handler checks SdkGlobals.currentUser, shows toasts, and
 * either offers account binding or calls finishLogin. selectionStack records the login types
 * started so the back key can step between them, and loginInProgress blocks that navigation while
 * a server call is pending.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.utils.SdkCallbacks;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper.LoginCallback;

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Request codes tag each child login activity so onActivityResult can route its result. A
     * result under refreshRequestCode always ends in finishLogin, whatever its result code.
     */
    private final int googleRequestCode  = 10000;
    private final int facebookRequestCode  = 10001;
    private final int lineRequestCode  =10002;
    private final int twitterRequestCode=10003;
    private final int vkRequestCode  =10006;
    private final int memberRequestCode  =10007;
    private final int refreshRequestCode  =10005;

    /*
     * 记录当前是否正在登陆过程中，登陆过程中不响应返回键
     */
    private boolean loginInProgress = false;

    /**
     * Read only by onKeyDown, as one of the conditions checked before stepping back from a
     * single-entry stack.
     */
    private boolean backToSelectionEnabled = true;

    /*
     * 一些UI相关的索引
     */
    private View   selectedView            = null;

    /**
     * Created in onCreate and emptied of queued messages in onDestroy. Every server login result
     * reaches the UI through it.
     */
    public LoginHandler handler                 = null;

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed LoginActivity
     * alive. A message arriving after the activity is collected is dropped at the null check.
     */
    public static final class LoginHandler extends Handler {

        private WeakReference<LoginActivity> activityRef;

        LoginHandler(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            LoginActivity activity = activityRef.get();

            if (activity == null)
                return;

            // Message codes come from LoginResultListener: 0 for onSuccess, 3 for onError and 5
            // for onException. Code 1 is posted by case 0 itself once the user is confirmed.
            switch (msg.what) {
            case 0: //登录请求返回
                activity.showLoading(false);
                // A success callback alone is not trusted: login counts only when currentUser
                // exists and its status is ok. Otherwise the toast appends currentUser.errorCode,
                // or nothing if there is no user.
                if ((SdkGlobals.currentUser != null) && "ok".equals(SdkGlobals.currentUser.status)) {
                    SdkUtils.showToast(activity,
                            activity.getResources().getString(R.string.sdk_login_result_1));
                    // Completion goes through a second queued message rather than a direct call,
                    // so it runs after loginInProgress is cleared below.
                    activity.handler.sendEmptyMessage(1);
                } else {
                    SdkUtils.showToast(activity,
                            activity.getString(R.string.sdk_common_errorcode_negative_999) + ".Error code:" + (SdkGlobals.currentUser == null ? "" : SdkGlobals.currentUser.errorCode));
                }
                activity.loginInProgress = false;
                break;
            case 1: //直接完成登录
                activity.loginInProgress = false;
                // Within this class message 1 is sent only from case 0, after currentUser was
                // checked non-null, and this dereference relies on that. A user with loginType 1
                // who needsBinding gets a dialog instead of finishing. Its sure button goes to
                // LoginPersonCenterClick, the cancel button is hidden, and the extra text link
                // goes to LoginCancelClick.
                if (SdkGlobals.currentUser.loginType==1&&SdkGlobals.currentUser.needsBinding()) {

                    final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    // setContentView follows show() because AlertDialog installs its own layout
                    // when first shown, which would replace a layout set earlier.
                    dialog.show();

                    dialog.setContentView(R.layout.sdk_common_dialog_notitle);
                    dialog.setCanceledOnTouchOutside(false);
                    // The dialog cannot be dismissed by touching outside, so its keys are left to
                    // LoginKeyListener and its links are the way out.
                    dialog.setOnKeyListener(new LoginKeyListener(activity));

                    TextView noticeText = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_content);
                    noticeText.setText(activity.getResources().getString(R.string.sdk_login_notice_19));

                    TextView sureText = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_sure);
                    sureText.setText(activity.getResources().getString(R.string.sdk_login_notice_20));
                    sureText.setOnClickListener(new LoginPersonCenterClick(activity, dialog));

                    TextView cancelText = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_cancle);
                    cancelText.setVisibility(View.GONE);

                    TextView exitText = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_text);
                    exitText.setText(activity.getResources().getString(R.string.sdk_bind_togame));
                    exitText.setVisibility(View.VISIBLE);
                    exitText.setOnClickListener(new LoginCancelClick(activity, dialog));
                } else {
                    activity.finishLogin();
                }

                break;
            case 3: //登录失败
                activity.showLoading(false);
                SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_error_exception));
                activity.loginInProgress = false;
                break;
            case 5: //登录异常
                activity.showLoading(false);
                SdkUtils.showToast(activity,
                        activity.getResources().getString(R.string.sdk_login_notice_autologin_exception));
                activity.loginInProgress = false;
                break;
            default:
                break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new LoginHandler(this);

        // A missing extra also makes parseInt throw NumberFormatException, so both a null and a
        // non-numeric uitype give -1.
        String uitype=getIntent().getStringExtra("uitype");
        try{
            uiType=Integer.parseInt(uitype);
        }catch (NumberFormatException e){
            uiType=-1;
        }

        // With -1 any previous user is dropped before the flow starts. Other types keep
        // currentUser, whose uid is then saved.
        if (uiType==-1)
            SdkGlobals.currentUser=null;

        showLoading(true);
        startLoginType(uiType);

        // 记录当前用户的uid
        if ((SdkGlobals.currentUser != null) && !TextUtils.isEmpty(SdkGlobals.currentUser.uid)) {
            currentUid = SdkGlobals.currentUser.uid;
        }
    }


    /**
     * Pushes the type onto selectionStack before acting, so onKeyDown can later step back to it.
     * Types 3, 10, 11, 12 and 13 open the Facebook, Twitter, Google, LINE and VK screens directly.
     * Any other value, including -1 and 0, loads the login switches from the server.
     */
    private void startLoginType(int type) {
        if(selectionStack == null)
            selectionStack = new ArrayList<Integer>();
        selectionStack.add(type);
        switch (type){
            case 3:
                Intent facebookIntent = new Intent();
                facebookIntent.setClass(LoginActivity.this,LoginByFacebook.class);
                startActivityForResult(facebookIntent,facebookRequestCode);
                break;
            case 11:
                Intent googleIntent = new Intent();
                googleIntent.setClass(LoginActivity.this,LoginByGoogle.class);
                startActivityForResult(googleIntent, googleRequestCode);
                break;
            case 12:
                Intent lineIntent = new Intent();
                lineIntent.setClass(LoginActivity.this,LoginByLine.class);
                startActivityForResult(lineIntent,lineRequestCode);
                break;
            case 10:
                Intent twitterIntent = new Intent();
                twitterIntent.setClass(LoginActivity.this,LoginByTwitter.class);
                startActivityForResult(twitterIntent,twitterRequestCode);
                break;
            case 13:
                Intent vkIntent = new Intent();
                vkIntent.setClass(LoginActivity.this, LoginByVK.class);
                startActivityForResult(vkIntent,vkRequestCode);
                break;
            default:
                loadLoginConfig();
                break;
        }
    }


    private void loadLoginConfig(){
        // The on/off answer arrives in LoginActivityCallback, which is given this activity.
        UserAccountApi.getInstance().checkLoginOnOff(new LoginActivityCallback(this));
    }

    /**
     * 显示登录方式选择界面，并隐藏未开启的登录方式
     */
    final void showLoginSelector() {
        // The selector layout is rebuilt on each call, so every button starts visible and is then
        // hidden by the switches below.
        setContentView(R.layout.sdk_login_style_selector);
        selectedView = null;
        showLoading(true);
        // When the first type started was 0, the toolbar with its back icon is hidden. Otherwise a
        // back toolbar and the login title are shown.
        if (selectionStack.get(0) == 0) {
            toolbar = (Toolbar) findViewById(R.id.sdk_common_action_toolbar);
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        } else {
            initToolbar(R.drawable.sdk_common_head_sysback, 0, null);
            setTitle(getString(R.string.sdk_login_title));
        }
        showLoading(false);
        // A null controlInfo hides every platform button, so a failed config load leaves only
        // guest login.
        if (SdkGlobals.controlInfo == null || !SdkGlobals.controlInfo.getLogin_type_onoff_line()) {
            findViewById(R.id.sdk_login_style_selector_line).setVisibility(View.GONE);
        }
        if (SdkGlobals.controlInfo == null || !SdkGlobals.controlInfo.getLogin_type_onoff_vk()) {
            findViewById(R.id.sdk_login_style_selector_vk).setVisibility(View.GONE);
        }
        if (SdkGlobals.controlInfo == null || !SdkGlobals.controlInfo.getLogin_type_onoff_twitter()) {
            findViewById(R.id.sdk_login_style_selector_twitter2).setVisibility(View.GONE);
        }
        if (SdkGlobals.controlInfo == null || !SdkGlobals.controlInfo.getLogin_type_onoff_facebook()) {
            findViewById(R.id.sdk_login_style_selector_facebook).setVisibility(View.GONE);
        }
        if (SdkGlobals.controlInfo == null || !SdkGlobals.controlInfo.getLogin_type_onoff_google()) {
            findViewById(R.id.sdk_login_style_selector_google).setVisibility(View.GONE);
        }
        if (SdkGlobals.controlInfo == null || !SdkGlobals.controlInfo.getLogin_type_onoff_email()) {
            findViewById(R.id.sdk_login_style_selector_member).setVisibility(View.GONE);
        }
        // 已是游客账号时不再显示游客登录
        if (SdkGlobals.currentUser != null && "anonymous".equalsIgnoreCase(SdkGlobals.currentUser.platform)) {
            findViewById(R.id.sdk_login_style_selector_auto).setVisibility(View.GONE);
        }
    }

    /**
     * Login types passed to startLoginType, oldest first; buttonOnClick does not push to it.
     * Example: started with uitype 3 the stack is [3]; after a Facebook error it is cleared and
     * becomes [0].
     */
    List<Integer> selectionStack = new ArrayList<Integer>();

    private String currentUid = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // line 登陆返回

        if(requestCode == lineRequestCode){
            if(resultCode == RESULT_OK){
                String displayName = returnIntent.getStringExtra("display_name");
                String userId = returnIntent.getStringExtra("user_id");
                String accessToken = returnIntent.getStringExtra("accessToken");

                showLoading(true);
                loginInProgress = true;
                SdkUtils.logDebug(TAG, displayName+ "\n" + userId);
                // Platform logins pass user type 3, the platform name, the access token and the
                // display name. The answer is routed through the handler.
                UserAccountApi.getInstance().loginWithPlatform(
                        3,
                        "line",
                        accessToken,
                        displayName,
                        new LoginResultListener());

            }else{
                // Any non-OK result hides the loading view. Only result code 1 earns an error
                // toast, so a cancel returns silently.
                showLoading(false);
                if(resultCode == 1){
                    SdkUtils.showToast(this, getString(R.string.sdk_error_exception));
                }
                SdkUtils.logDebug(TAG,"login fail! " + requestCode + "  " + resultCode);
            }
        }

        // google login result
        if(requestCode == googleRequestCode){
                if(resultCode == RESULT_OK){
                    String name = returnIntent.getStringExtra("name");
                    String email = returnIntent.getStringExtra("email");
                    String token = returnIntent.getStringExtra("token");
                    // Google may return no name, so the email is used as the nickname instead.
                    if(TextUtils.isEmpty(name))
                        name = returnIntent.getStringExtra("email");
                    showLoading(true);
                    loginInProgress = true;

                    UserAccountApi.getInstance().loginWithPlatform(
                                3,
                                "google",
                                token,
                                name,
                                new LoginResultListener());
                }else {
                    showLoading(false);
                    if (resultCode == 1) {
                        SdkUtils.showToast(this, getString(R.string.sdk_error_exception));
                    }
                    SdkUtils.logDebug(TAG,"login fail! " + requestCode + "  " + resultCode);
                }
        }

        // 返回Facebook登陆结果
        if(requestCode == facebookRequestCode){
            if(resultCode == RESULT_OK){
                SdkUtils.logDebug(TAG,"============FB login RESULT_SUCCESS()");
                String name = returnIntent.getStringExtra("name");
                String email = returnIntent.getStringExtra("email");
                String token = returnIntent.getStringExtra("token");

                showLoading(true);
                loginInProgress = true;
                UserAccountApi.getInstance().loginWithPlatform(
                        3,
                        "facebook",
                        token,
                        name,
                        new LoginResultListener());
            }
            else if(resultCode == 2){
                SdkUtils.logDebug(TAG,"============FB login onCancel()");
                showLoading(false);
            } else if (resultCode==1){
                SdkUtils.logDebug(TAG,"============FB login RESULT_EXCEPTION()");
                showLoading(false);
                // If the activity went straight into Facebook and nothing else was started (stack
                // exactly [3]), an error falls back to type 0: the stack is reset and
                // startLoginType(0) gives [0] and loads the switches. Any other stack, such as one
                // from the selector, only shows a toast.
                if (selectionStack.size()==1&&3==selectionStack.get(0)){
                    selectionStack.clear();
                    startLoginType(0);
                } else {
                    SdkUtils.showToast(this, getString(R.string.sdk_error_exception));
                }
            }
            else {
                showLoading(false);
            }
        }

        // 返回Twitter登陆结果
        if(requestCode == twitterRequestCode){
            if(resultCode == RESULT_OK){
                String name = returnIntent.getStringExtra("name");
                String email = returnIntent.getStringExtra("email");
                String token = returnIntent.getStringExtra("token");
                String secret = returnIntent.getStringExtra("secret");
                SdkUtils.logDebug(TAG,"games    -----    " + name + "  " + email);
                if (TextUtils.isEmpty(name))
                    name=returnIntent.getStringExtra("email");
                showLoading(true);
                loginInProgress = true;
                // Unlike the other platforms, Twitter calls requestLogin with a raw parameter
                // object that also carries platform_secret. user_type is 2 here and sns_uid is
                // left empty.
                JSONObject params = new JSONObject();
                try {
                    params.put("user_type", 2);
                    params.put("platform", "twitter");
                    params.put("platform_token", token);
                    params.put("platform_secret", secret);
                    params.put("sns_uid", "");
                    params.put("sns_nick_name", name);
                } catch (JSONException e) {
                    // A put failure is only logged, and the request still goes out with whatever
                    // fields were added.
                    e.printStackTrace();
                }
                UserAccountApi.getInstance().requestLogin("", params, new LoginResultListener());
            }
            else{
                showLoading(false);
                if(resultCode == 1){
                    SdkUtils.showToast(this, getString(R.string.sdk_error_exception));
                }
                SdkUtils.logDebug(TAG,"login fail! " + requestCode + "  " + resultCode);
            }
        }

        // 返回VK登陆结果
        if(requestCode == vkRequestCode){
            if(resultCode == RESULT_OK){
                String name = returnIntent.getStringExtra("name");
                String email = returnIntent.getStringExtra("email");
                String token = returnIntent.getStringExtra("token");
                String secret = returnIntent.getStringExtra("secret");
                SdkUtils.logDebug(TAG,"sdk    -----    " + name + "  " + email);
                if (TextUtils.isEmpty(name))
                    name=returnIntent.getStringExtra("email");
                showLoading(true);
                loginInProgress = true;
                // Same request as Twitter but without platform_secret.
                JSONObject params = new JSONObject();
                try {
                    params.put("user_type", 2);
                    params.put("platform", "vk");
                    params.put("platform_token", token);
                    params.put("sns_uid", "");
                    params.put("sns_nick_name", name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserAccountApi.getInstance().requestLogin("", params, new LoginResultListener());
            }
            else{
                showLoading(false);
                if(resultCode == 1){
                    SdkUtils.showToast(this, getString(R.string.sdk_error_exception));
                }
                SdkUtils.logDebug(TAG,"login fail! " + requestCode + "  " + resultCode);
            }
        }

        // 返回会员账号登陆结果
        if (requestCode==memberRequestCode){

            // No server login is made here for the member screen: RESULT_OK goes straight to
            // finishLogin.
            if (resultCode==RESULT_OK){
                finishLogin();
            } else {
                showLoading(false);
                if(resultCode == 1){
                    SdkUtils.showToast(this, getString(R.string.sdk_error_exception));
                }
                SdkUtils.logDebug(TAG,"login fail! " + requestCode + "  " + resultCode);
            }
        }

        if (requestCode==refreshRequestCode){
            finishLogin();
        }
    }

    /**
     * Click target for the selector buttons, matched by view id. These launches do not push onto
     * selectionStack, so back from a screen opened here is judged against the stack that showed
     * the selector.
     */
    public void buttonOnClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.sdk_login_style_selector_facebook) {

            Intent facebookIntent = new Intent();
            facebookIntent.setClass(LoginActivity.this,LoginByFacebook.class);
            startActivityForResult(facebookIntent, facebookRequestCode);
            selectedView = null;
        }
        else if (v.getId() == R.id.sdk_login_style_selector_twitter2) {
                Intent twitterIntent = new Intent();
                twitterIntent.setClass(LoginActivity.this, LoginByTwitter.class);
                startActivityForResult(twitterIntent, twitterRequestCode);
                selectedView = null;
        }
        else if (v.getId() == R.id.sdk_login_style_selector_google) {
                Intent googleIntent = new Intent();
                googleIntent.setClass(LoginActivity.this, LoginByGoogle.class);
                startActivityForResult(googleIntent, googleRequestCode);
        } else if (v.getId() == R.id.sdk_login_style_selector_line) {
                Intent lineIntent = new Intent();
                lineIntent.setClass(LoginActivity.this, LoginByLine.class);
                startActivityForResult(lineIntent, lineRequestCode);
        } else if (v.getId() == R.id.sdk_login_style_selector_vk) {
                Intent vkIntent = new Intent();
                vkIntent.setClass(LoginActivity.this, LoginByVK.class);
                startActivityForResult(vkIntent, vkRequestCode);
        } else if (v.getId() == R.id.sdk_login_style_selector_auto) {
                // Guest login needs no child screen. It calls the server directly with user type 1
                // and an empty token and name.
                showLoading(true);
                loginInProgress = true;
                UserAccountApi.getInstance().loginWithPlatform(
                        1,
                        "anonymous",
                        "",
                        "",
                        new LoginResultListener());
        } else if (v.getId() == R.id.sdk_login_style_selector_member) {

            Intent memberIntent = new Intent();
            memberIntent.setClass(LoginActivity.this, LoginByMember.class);
            startActivityForResult(memberIntent, memberRequestCode);
        }
    }

    private int uiType = -1;

    /**
     * 关闭Activity，向页面发送登录结果
     */
    final void finishLogin() {
        // Either way the login succeeded and RESULT_OK is returned. When the account is unbound,
        // stored login data is cleared and the game host is told to reload with the fresh user
        // info. When it is bound, the activity simply finishes.
        setResult(RESULT_OK);
        if (!SdkUtils.isAccountBound()) {
            // 不绑定账户清除登录信息
            SdkUtils.clearLoginData();
            // Without an sdkInterface the reload calls are skipped, but the activity still
            // finishes with RESULT_OK.
            if (SdkGlobals.sdkInterface != null) {
                SdkGlobals.sdkInterface.reloadGame(SdkUtils.getUserInfo());
                SdkCallbacks.notifyReloadGame();
            }
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键消息
            // While a server login is pending, the key is reported as unhandled and none of the
            // navigation below runs.
            if (!loginInProgress) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view != null)
                        imm.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    if (selectionStack == null) {
                        setResult(2);
                        finish();
                    } else {
                        int sSize = selectionStack.size();
                        // Traced cases: [-1, 0] drops the last entry and restarts type 0, giving
                        // [-1, 0] again and reloading the switches. [x, 0] with x other than -1
                        // finishes with result 2.
                        if (sSize >= 2 && -1==selectionStack.get(sSize - 2)) {
                            selectionStack.remove(sSize - 1);
                            startLoginType(0);
                        } else if (sSize == 2 && selectionStack.get(1) == 0) {
                            setResult(2);
                            finish();
                        } else if (sSize != 1 || selectionStack.get(0) != 0 || backToSelectionEnabled) {
                            if (sSize > 1) {
                                List<Integer> newStack = new ArrayList<>();
                                for (int i = 0; i < sSize - 2; i++) {
                                    newStack.add(i, selectionStack.get(i));
                                }
                                int preLoginType = selectionStack.get(sSize - 2);
                                selectionStack = newStack;

                                startLoginType(preLoginType);
                            } else if (selectionStack.get(0) != 0) {
                                setResult(2);
                                selectionStack.clear();
                                finish();
                            }
                        }
                    }

                // The back key is consumed whenever no login is pending, even when no branch
                // acted.
                return true;
            }
        }
        return false;
    }

    /**
     * Turns API callbacks into handler messages so the UI work runs on the thread that created the
     * handler in onCreate. onSuccess only posts 0, leaving the real success check to the handler.
     */
    final class LoginResultListener implements LoginCallback {
        /**
         * Being an inner class, it keeps a strong reference to the activity for as long as the
         * listener itself is held.
         */
        private LoginActivity loginActivity = LoginActivity.this;

        @Override
        public final void onSuccess(Object object, String message) {
            loginActivity.handler.sendEmptyMessage(0);
        }

        LoginResultListener() {
        }

        @Override
        public final void onException(Exception e) {
            loginActivity.handler.sendEmptyMessage(5);
        }

        @Override
        public final void onError(String code, String message) {
            loginActivity.handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selectionStack != null)
            selectionStack.clear();
        // Drops any queued login messages so none of them runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
