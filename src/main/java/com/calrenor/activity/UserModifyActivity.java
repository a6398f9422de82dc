/*
 * Password change screen. updatePassword checks both fields, then posts old_pwd and new_pwd to the
 * password reset endpoint, and the response is handled by ResultCheckListener and
 * UserModifyCallback. back, the system back key and any options item all leave with result code 4
 * and a "message" extra saying that the user cancelled.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.sdk.http.SdkRequest;
import com.calrenor.base.api.ResultCheckListener;
import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class UserModifyActivity extends BaseActivity {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sdk_member_modify_pw);

        showLoading(false);

        oldPasswordInput = (EditText) findViewById(R.id.sdk_member_modify_pw_old);
        newPasswordInput = (EditText) findViewById(R.id.sdk_member_modify_pw_new);
    }

    public void back(View v) {
        setResultMessage("用户取消操作");
        finish();
    }

    /**
     * 修改密码
     */
    public void updatePassword(View v) {

        // Both inputs are trimmed, so leading or trailing spaces never count toward the length
        // limit; a space inside the new password is still rejected below.
        String oldPassword = oldPasswordInput.getText().toString().trim();
        String newPassword = newPasswordInput.getText().toString().trim();

        if (TextUtils.isEmpty(oldPassword)) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_common_member_hint_pws));
            return;
        }

        // The length must be 6 to 20 characters after trimming: "abc12" (5 characters) and any
        // 21-character string get the same notice.
        if (oldPassword.length() < 6 || oldPassword.length() > 20) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_login_password_notice_error));
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_common_member_hint_pws));
            return;
        }

        if (newPassword.length() < 6 || newPassword.length() > 20) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_login_password_notice_error));
            return;
        }

        // The new password must also pass SdkUtils.isValidPath and contain no space; the old one
        // is only checked for presence and length.
        if (!SdkUtils.isValidPath(newPassword) || newPassword.contains(" ")) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_login_password_notice_error3));
            return;
        }

        // Loading starts only after every check passes, so rejected input never leaves the spinner
        // showing.
        this.showLoading(true);
        UserAccountApi api = UserAccountApi.getInstance();
        UserModifyCallback callback = new UserModifyCallback(this);
        JSONObject params = new JSONObject();
        try {
            params.put("old_pwd", oldPassword);
            params.put("new_pwd", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SdkRequest("https://api-sdk.vendor.example/sdk/1.0/password/reset", null,
                new ResultCheckListener(api, callback)).post(params);
    }

    /**
     * 设置返回参数
     */
    private void setResultMessage(String pMessage) {
        // Every cancel path sets result code 4 with the reason in the "message" extra before the
        // activity closes.
        setResult(4, new Intent().putExtra("message", pMessage));
    }

    @Override
    public void onBackPressed() {
        setResultMessage("用户取消操作");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        setResultMessage("用户取消操作");
        return super.onOptionsItemSelected(item);
    }
}
