/*
 * Email-and-password sign-in screen: it restores cached credentials when the cache says to,
 * validates the typed input, and sends a login request whose MemberLoginCallback receives the
 * entered email and password. It can also open registration or password recovery. A successful
 * registration result is passed straight back to this screen's caller with its message. Back or
 * any options item reports code 4 with a cancel message.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.utils.SdkConstants;
import com.calrenor.base.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByMember extends BaseActivity {

    private EditText usernameField;
    private EditText passwordField;
    CheckBox rememberBox;

    private TextView forgetPasswordView;

    /**
     * Request codes for the two child screens; only registerRequestCode is acted on in
     * onActivityResult.
     */
    private int registerRequestCode = 1;
    private int findPasswordRequestCode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sdk_login_style_member);

        showLoading(false);

        initToolbar(R.drawable.sdk_common_head_sysback, 0, new MemberCancelClick(this));

        setTitle("");

        usernameField = (EditText) findViewById(R.id.sdk_login_style_member_username);

        passwordField = (EditText) findViewById(R.id.sdk_login_style_member_password);

        rememberBox = (CheckBox) findViewById(R.id.sdk_login_style_member_remember);

        forgetPasswordView = (TextView) findViewById(R.id.sdk_login_style_member_forget);

        // The cached user info is a JSON string. An is_cache of true restores email and pws into
        // the fields and ticks rememberBox, false clears them, and a missing is_cache key leaves
        // the fields as the layout set them.
        String resultMsg = (String) SdkUtils.getCache(SdkConstants.userInfoCacheKey, "");

        if (!TextUtils.isEmpty(resultMsg)) {
            try {
                JSONObject obj = new JSONObject(resultMsg);
                if (obj.has("is_cache")) {
                    if (obj.optBoolean("is_cache", false)) {
                        rememberBox.setChecked(true);
                        usernameField.setText(obj.optString("email"));
                        passwordField.setText(obj.optString("pws"));
                    } else {
                        rememberBox.setChecked(false);
                        usernameField.setText("");
                        passwordField.setText("");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Validation stops at the first failing check and shows its toast, in this order: empty email,
     * invalid email, empty password, password failing isValidPath or containing a space, then
     * length outside 6 to 20.
     */
    public void toLoginGame(View view) {
        String username = usernameField.getText().toString().trim();
        // Both values are trimmed first, so only inner spaces reach the space check; for example,
        // ' abc12 ' is checked as 'abc12', 5 characters, which fails the length check if it passes
        // the earlier ones.
        String password = passwordField.getText().toString().trim();


        if (TextUtils.isEmpty(username)) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_common_member_hint_email));
            return;
        } else if (!SdkUtils.isEmailValid(username)) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_login_username_notice_error));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_common_member_hint_pws));
            return;
        } else if (!SdkUtils.isValidPath(password) || password.contains(" ")) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_login_password_notice_error3));
            return;
        } else if (password.length() < 6 || password.length() > 20) {
            SdkUtils.showToast(this, getResources().getString(R.string.sdk_login_password_notice_error));
            return;
        }

        showLoading(true);

        UserAccountApi api = UserAccountApi.getInstance();
        MemberLoginCallback callback = new MemberLoginCallback(this, username, password);

        // The request goes out with an empty path; the body carries user_type 2, platform 'email',
        // the email, and the password as pwd.
        JSONObject params = new JSONObject();
        try {
            params.put("user_type", 2);
            params.put("platform", "email");
            params.put("email", username);
            params.put("pwd", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //请求用户登录信息
        api.requestLogin("", params, callback);
    }

    /**
     * Opens registration with no extras, so LoginByRegister takes its register-request path rather
     * than handing the credentials back.
     */
    public void toRegister(View view) {
        Intent intent = new Intent();
        intent.setClass(this, LoginByRegister.class);
        startActivityForResult(intent, registerRequestCode);
    }

    public void toFindPassword(View view) {
        Intent intent = new Intent();
        intent.setClass(this, LoginByFindPassword.class);
        startActivityForResult(intent, findPasswordRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful registration is forwarded: its message (empty string when no data came
        // back) becomes this screen's result with RESULT_OK, and this screen then closes too.
        if (requestCode == registerRequestCode) {
            if (resultCode == RESULT_OK) {
                String message = "";
                if (data != null)
                    message = data.getStringExtra("message");
                finishWithMessage(resultCode, message);
                finish();
            }
        }
    }


    /**
     * Sets the result with a message extra but does not finish; onActivityResult calls finish
     * after it, and onBackPressed relies on the default back handling.
     */
    final void finishWithMessage(int resultCode, String message) {
        Intent intent = new Intent().putExtra("message", message);
        setResult(resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Code 4 must be set before super.onBackPressed finishes the activity so the caller
        // receives it.
        finishWithMessage(4, "用户取消操作");
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, not only home, records code 4; whether the screen then closes depends
        // on the superclass.
        finishWithMessage(4, "用户取消操作");
        return super.onOptionsItemSelected(item);
    }

}
