/*
 * Starts VK login with the 'email' scope when the VK SDK is available; otherwise it finishes at
 * once with code 1 and logs likely causes. Results are checked for the SDK again and handed to
 * VKSdk with a VKTokenCallback for this activity.
 */
package com.calrenor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calrenor.base.utils.SdkCallbacks;
import com.calrenor.base.utils.SdkUtils;
import com.vk.sdk.VKSdk;

public class LoginByVK extends BaseActivity {

    private final String TAG = "LoginByVK";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLoading(true);

        if (SdkCallbacks.isVkSdkAvailable()) {
            String[] scope = new String[]{"email"};
            if (SdkCallbacks.isVkSdkAvailable()) {
                SdkUtils.vkLogin(this, scope);
            }
        } else {
            setResult(1);
            SdkUtils.logError(TAG, "可能原因：1、没有关联 vk-sdk-*.aar\n2、trackinfo.xml中没有配置com_vk_sdk_AppId参数");
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        if (!SdkCallbacks.isVkSdkAvailable()) {
            setResult(1);
            SdkUtils.logError(TAG, "可能原因 ：1、没有关联 vk-sdk-*.aar\n2、trackinfo.xml中没有配置com_vk_sdk_AppId参数");
            finish();
        } else {
            // VKSdk.onActivityResult returns false for results it does not handle, and those
            // finish here with code 0.
            if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKTokenCallback(this))) {
                SdkUtils.logDebug(TAG, "====================");
                setResult(0);
                finish();
            }
        }
    }
}
