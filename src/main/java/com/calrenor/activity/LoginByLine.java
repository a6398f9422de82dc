/*
 * Launches LINE login when the LINE SDK is available and turns the LineLoginResult into an
 * activity result for the caller. Success gives RESULT_OK with display_name, user_id and
 * accessToken extras, a user cancel gives 2, an unusable SDK or channel ID gives 1, and any other
 * failure gives 0. Every branch of onActivityResult sets a result and finishes.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrenor.base.utils.SdkCallbacks;
import com.calrenor.base.utils.SdkUtils;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

public class LoginByLine extends BaseActivity {
    /**
     * Request code for the login intent; any other request code in onActivityResult is answered
     * with 0.
     */
    private final int loginRequestCode = 1;

    private String TAG = LoginByLine.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Code 1 tells the caller the SDK or its configuration is missing, and the return keeps
        // onCreate from building the intent.
        if (!SdkCallbacks.isLineSdkAvailable()) {
            setResult(1);
            SdkUtils.logError(TAG, "可能原因：1、没有关联 line-sdk-*.aar\n2、trackinfo.xml中没有配置line_app_channelId参数\n");
            finish();
            return;
        }

        // The try covers the name-based resource lookup, getString and intent creation, so a
        // failure in any of them also ends with code 1 instead of crashing.
        try {
            int id = SdkUtils.getResourceIdByName("string", "line_app_channelId");
            String channelId = getString(id);
            Intent loginIntent = LineLoginApi.getLoginIntent(this, channelId);
            startActivityForResult(loginIntent, loginRequestCode);
        } catch (Exception e) {
            setResult(1);
            SdkUtils.logError(TAG, "可能原因：1、没有关联 line-sdk-*.aar\n2、trackinfo.xml中没有配置line_app_channelId参数\n" + e.toString());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SdkUtils.logDebug(TAG, "可能原因：1、");

        //通过静态函数 LineLoginApi.getLoginResultFromIntent获取结果 LineLoginResult 对象.
        if (requestCode == loginRequestCode) {
            // The response code selects the result, and only SUCCESS can yield RESULT_OK.
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // Login successful
                    // 通过 result.getLineProfile()获取用户 profile 信息
                    // 通过 result.getLineCredential(）获取 AccessToken (与 Line 服务端进行通信)
                    String accessToken = result.getLineCredential().getAccessToken().getAccessToken() + "";

                    // A success still ends with 0 when the profile has an empty display name or
                    // the token string is empty; 0 is the same value as RESULT_CANCELED.
                    if (TextUtils.isEmpty(result.getLineProfile().getDisplayName()) || TextUtils.isEmpty(accessToken)) {
                        setResult(0);
                    } else {
                        Intent resultData = new Intent();
                        resultData.putExtra("display_name", result.getLineProfile().getDisplayName());
                        resultData.putExtra("user_id", result.getLineProfile().getUserId());
                        resultData.putExtra("accessToken", accessToken);
                        setResult(RESULT_OK, resultData);
                    }

                    SdkUtils.logDebug(TAG, "display_name=" + result.getLineProfile().getDisplayName());
                    SdkUtils.logDebug(TAG, "status_message=" + result.getLineProfile().getStatusMessage());
                    SdkUtils.logDebug(TAG, "user_id=" + result.getLineProfile().getUserId());

                    finish();
                    break;
                case CANCEL:
                    // Login canceled by user
                    SdkUtils.logDebug(TAG, "LINE Login Canceled by user!!");
                    // 2 separates a user cancel from the 0 used for errors.
                    setResult(2);
                    finish();
                    break;
                case SERVER_ERROR:
                    SdkUtils.logDebug(TAG, "LINE Login failed due to a server-side error.!");
                    setResult(0);
                    finish();
                    break;
                case NETWORK_ERROR:
                    SdkUtils.logDebug(TAG, "The login failed because the SDK could not connect to the LINE Platform.!");
                    setResult(0);
                    finish();
                    break;
                case INTERNAL_ERROR:
                    SdkUtils.logDebug(TAG, "The login failed due to an unknown error.");
                    setResult(0);
                    finish();
                    break;
                // Response codes not listed above also end with 0, after logging the error data.
                default:
                    setResult(0);
                    SdkUtils.logDebug(TAG, "Login FAILED!");
                    SdkUtils.logDebug(TAG, result.getErrorData().toString());
                    finish();
            }
        } else {
            // Results for unknown request codes also end with 0.
            setResult(0);
            finish();
        }

    }
}
