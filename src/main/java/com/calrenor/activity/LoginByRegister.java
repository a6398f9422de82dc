/*
 * Registration form that validates an email and a password typed twice, then either hands the
 * credentials back to the caller or sends a registration request. When the screen is launched with
 * a 'from' extra equal to 'bind' in any case, the validated email and password return as RESULT_OK
 * extras and no request is made. Otherwise they go to '/login/UserRegister' with a
 * RegisterLoginCallback. Back, the back-to-login view and any options item report code 4 with a
 * cancel message.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByRegister extends BaseActivity {

    private EditText usernameField;
    private EditText passwordField;
    private EditText repasswordField;
    /**
     * Read once in onCreate; it is null when the caller sent no 'from' extra, and null selects the
     * request path.
     */
    private String fromSource;
    private String bindTag = "bind";
    /**
     * Filled from the form at the start of registerMember, before validation, so these hold the
     * last attempted values even when a check fails.
     */
    String email;
    String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sdk_login_style_member_register);

        showLoading(false);

        usernameField = (EditText) findViewById(R.id.sdk_login_style_member_register_username);

        passwordField = (EditText) findViewById(R.id.sdk_login_style_member_register_password);

        repasswordField = (EditText) findViewById(R.id.sdk_login_style_member_register_repassword);

        fromSource = getIntent().getStringExtra("from");
    }

    /**
     * Unlike onBackPressed, this view handler sets code 4 and finishes directly.
     */
    public void backToLogin(View view) {
        finishWithMessage(4, "用户取消操作");
        finish();
    }

    /**
     * Checks run in order and stop at the first failure: empty or invalid email, empty password,
     * length outside 6 to 20, isValidPath or a space, then a mismatch with the repeated password.
     * Length is checked before characters here, the reverse of LoginByMember.
     */
    public void registerMember(View view) {
        email = usernameField.getText().toString().trim();
        password = passwordField.getText().toString().trim();
        String repassword = repasswordField.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_common_member_hint_email));
            return;
        } else if (!SdkUtils.isEmailValid(email)) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_login_username_notice_error));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_common_member_hint_pws));
            return;
        } else if (password.length() < 6 || password.length() > 20) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_login_password_notice_error));
            return;
        } else if (!SdkUtils.isValidPath(password) || password.contains(" ")) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_login_password_notice_error3));
            return;
        } else if (!password.equals(repassword)) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_login_member_register_notice2));
            return;
        }

        if (!TextUtils.isEmpty(fromSource) && bindTag.equalsIgnoreCase(fromSource)) {
            Intent intent = new Intent();
            intent.putExtra("email", email);
            intent.putExtra("password", password);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showLoading(true);
            UserAccountApi api = UserAccountApi.getInstance();
            RegisterLoginCallback callback = new RegisterLoginCallback(this);

            // Unlike LoginByMember's login body, this one carries no user_type.
            JSONObject params = new JSONObject();
            try {
                params.put("platform", "email");
                params.put("email", email);
                params.put("pwd", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            api.requestLogin("/login/UserRegister", params, callback);
        }
    }

    /**
     * Sets the result only; backToLogin finishes itself and onBackPressed relies on the default
     * handling.
     */
    final void finishWithMessage(int resultCode, String message) {
        Intent intent = new Intent().putExtra("message", message);
        setResult(resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        finishWithMessage(4, "用户取消操作");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finishWithMessage(4, "用户取消操作");
        return super.onOptionsItemSelected(item);
    }

}
