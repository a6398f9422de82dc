/*
 * Form for asking about a banned account or device. A notice explaining the ban is built from the
 * pending user's error code and platform. buttonOnClick checks the entered email and description,
 * then posts them with a signed ForbiddenUserAsk query on the shared Volley queue. The back button
 * on the toolbar goes through FeedbackCloseClick, and the back key may report a quit before
 * closing.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sdk.http.ErrorHandler;
import com.android.sdk.http.FormRequest;
import com.android.sdk.http.ResponseListener;
import com.android.sdk.http.SdkRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.calrenor.base.api.AskIdListener;
import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.utils.SdkBootstrap;
import com.calrenor.base.utils.SdkCallbacks;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity {
    private TextView noticeView;
    /**
     * Read from the "type" extra; a missing extra gives 0, the ban dialog case.
     */
    int type ;//  0:封禁弹框  1:主动点击按钮
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_feedback);
        setBackAction(new FeedbackCloseClick(this), R.drawable.sdk_common_head_sysback);
        setTitle(R.string.sdk_login_accredit_title);
        String noticeText = "";
        // Error codes -14, -15 and -16 show the account notice and -13 the device notice; any other
        // value leaves the notice empty.
        if("-14".equals(SdkGlobals.pendingUser.errorCode) || "-15".equals(SdkGlobals.pendingUser.errorCode) || "-16".equals(SdkGlobals.pendingUser.errorCode)){

            String notice = getResources().getString(R.string.sdk_feedback_notice_account);
            String accountName = "";
            // Google and Facebook accounts show the username, anonymous accounts show a fixed
            // resource string, and any other platform shows nothing.
            if ("google".equals(SdkGlobals.pendingUser.platform)) {
                accountName = SdkGlobals.pendingUser.username;
            } else if ("facebook".equals(SdkGlobals.pendingUser.platform)) {
                accountName = SdkGlobals.pendingUser.username;
            } else if ("anonymous".equals(SdkGlobals.pendingUser.platform)) {
                accountName = getString(R.string.sdk_feedback_notice_account1);
            }

            if(!TextUtils.isEmpty(accountName)){
                // Marks the name in colour and appends the uid; for example, username "abc" with
                // uid 42 shows "abc(UID:42)". Html.fromHtml below turns the font tag into styling.
                accountName = "<font color='#00afd9'>" + accountName + "(UID:"+SdkGlobals.pendingUser.uid+")"+"</font>";
            }

            // The notice resource must contain one format placeholder; an empty accountName, as for
            // an unknown platform, fills it with "".
            noticeText = String.format(notice, accountName);
        }else if("-13".equals(SdkGlobals.pendingUser.errorCode)){
            noticeText = getResources().getString(R.string.sdk_feedback_notice_device);
        }
        noticeView = (TextView)findViewById(R.id.sdk_feedback_view_notice);
        noticeView.setText(Html.fromHtml(noticeText));
        Intent intent = getIntent();
        type = intent.getIntExtra("type",0);
        findViewById(R.id.sdk_feedback_view_submit).setOnClickListener(new FeedbackButtonClick(this));
    }
    public void buttonOnClick(View view){
        EditText emailView = (EditText)findViewById(R.id.sdk_feedback_view_email);
        EditText descriptionView = (EditText)findViewById(R.id.sdk_feedback_view_discrip);
        String email = emailView.getText().toString();
        String description = descriptionView.getText().toString();

        // Email is checked before the description, and only the first failure shows a toast;
        // nothing is sent until both pass.
        if(TextUtils.isEmpty(email) || !SdkUtils.isEmailValid(email)){
            String inputError = getResources().getString(R.string.sdk_feedback_submit_error_email);
            SdkUtils.showToast(this,inputError);
        }else if (TextUtils.isEmpty(description)){
            String inputError = getResources().getString(R.string.sdk_feedback_submit_error_descrip);
            SdkUtils.showToast(this,inputError);
        }else {
            // The keyboard is hidden through the clicked view's window token, so a null view skips
            // that step.
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (view != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            showLoading(true);
            // ask_type 1 means the device ban (error code -13); any other code, or no pending user, sends 0.
            int askType = 1; // 1: 设备被封禁  0: 其他
            if(SdkGlobals.pendingUser != null){
                if("-13".equals(SdkGlobals.pendingUser.errorCode)){
                    askType = 1 ;
                }else {
                    askType = 0 ;
                }
            }else {
                askType = 0;
            }
            UserAccountApi accountApi = UserAccountApi.getInstance();
            StringBuilder urlbuilder = new StringBuilder();
            // The uid parameter is added only when the pending user has one. Email and description
            // are URL-encoded so that characters such as & cannot split the query.
            urlbuilder.append("a=Custom")
                    .append("&m=ForbiddenUserAsk")
                    .append("&ask_type=")
                    .append(askType);
            if(SdkGlobals.pendingUser != null && !TextUtils.isEmpty(SdkGlobals.pendingUser.uid)) {
                urlbuilder.append("&uid=")
                        .append(SdkGlobals.pendingUser.uid);
            }
            // The sign is the MD5 of language, askType and signKey joined as text; for example,
            // language "en" with askType 1 signs md5("en1" + signKey).
            urlbuilder.append("&contact_email=")
                    .append(UserAccountApi.urlEncode(email))
                    .append("&desc=")
                    .append(UserAccountApi.urlEncode(description))
                    .append("&sign=")
                    .append(FBShareActivity.FbLoginCallback.md5(AppConfig.getInstance().language + askType + AppConfig.getInstance().signKey));
            // Parameters travel in the URL string, so the map is empty. AskIdListener hands the
            // response to FeedbackSubmitCallback.
            SdkRequest request = new SdkRequest(urlbuilder.toString(), new HashMap<String, String>(), new AskIdListener(accountApi, new FeedbackSubmitCallback(this)));
            // A retry count of 0 means a single attempt; only the timeout stretches to 30 seconds.
            StringRequest formRequest = new FormRequest(request, request.url, new ResponseListener(request), new ErrorHandler(request));
            // timeout: 30sec
            formRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            SdkBootstrap.getRequestQueue().add(formRequest);

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The back key reports a quit with status 2 and sets sdkReady when the current user
            // has error code -13 or the page came from the ban dialog (type 0). In every case the
            // page then finishes. Every key, back or not, returns true after the super call.
            if("-13".equals(SdkGlobals.currentUser.errorCode) || type == 0 ){
                SdkGlobals.sdkReady = true;
                SdkCallbacks.notifyQuit(2, "账号被封禁");
            }

            finish();
        }
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
