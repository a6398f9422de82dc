/*
 * Lets a member ask for a password-reset email, and reports every way of leaving as result 4.
 * findPassword trims and validates the address, then posts it with the app language through
 * SdkRequest, whose EmailSendListener passes the answer to FindPasswordCallback. The back link,
 * the back key and any toolbar menu item all set result 4 with a cancel message extra before the
 * activity closes.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.sdk.http.SdkRequest;
import com.calrenor.base.api.EmailSendListener;
import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.utils.SdkUtils;

public class LoginByFindPassword extends BaseActivity{

    private EditText usernameInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_login_style_member_findpw);
        showLoading(false);
        usernameInput = (EditText) findViewById(R.id.sdk_login_style_member_findpw_username);
    }

    //点击已有账号，返回登陆
    public void backToLogin(View v){
        finishWithMessage("用户取消操作");
        // finishWithMessage only sets the result, so finish is still needed here.
        finish();
    }

    //点击发送重置密码邮件
    public void findPassword(View view){
        String email = usernameInput.getText().toString().trim();
        // An empty input and a malformed address each get their own toast and send nothing. Only a
        // valid address shows the loading view and makes the request.
        if (TextUtils.isEmpty(email)){
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_common_member_hint_email));
        }else if (!SdkUtils.isEmailValid(email)){
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_login_username_notice_error));
        }else{
            showLoading(true);
            UserAccountApi api = UserAccountApi.getInstance();
            FindPasswordCallback callback = new FindPasswordCallback(this);
            JSONObject params = new JSONObject();
            try {
                params.put("email", email);
                params.put("lang", AppConfig.getInstance().language);
            } catch (JSONException e) {
                // A failed put is only logged, and the request is sent anyway.
                e.printStackTrace();
            }
            new SdkRequest("https://api-sdk.example/sdk/1.0/password/iforgot", null,
                    new EmailSendListener(api, callback)).post(params);
        }
    }

    private void finishWithMessage(String msg){
        Intent intent = new Intent();
        intent.putExtra("message",msg);
        setResult(4, intent);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super closes the activity, so the caller receives it.
        finishWithMessage("用户取消操作");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        finishWithMessage("用户取消操作");
        return super.onOptionsItemSelected(item);
    }
}
