/*
 * Launcher step that asks for external-storage write permission through GoldSdk on Android M and
 * later, then opens MainActivity and finishes itself. The result arrives in onActivityResult under
 * request code 1103, and a denial asks again, so on those versions MainActivity opens only after
 * RESULT_OK.
 */
package com.calrenor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.calrenor.GoldSdk;
import com.mole.sdk.MoleLog;

public class PreLoadActivity extends Activity {
	private LinearLayout layout;
	private boolean isRunMain = false;

	String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
	String[] permissionNotices = {"WRITE_EXTERNAL_STORAGE"};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MoleLog.i("[Unity]PreLoadActivity onCreate");

        this.layout = new LinearLayout(this);
        this.layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(this.layout);

        // 如果是 Android M以上 动态请求读写SD卡权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
            // The request code 1103 must match the check in onActivityResult.
            GoldSdk.checkPermissions(this, 1103, permissions, permissionNotices);
		}else {
			StartMainActivity();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1103) {
			// 权限设置
			if (resultCode == RESULT_OK) {
				StartMainActivity();
			} else {
				// 权限被拒绝，重新请求
				GoldSdk.checkPermissions(this, 1103, permissions, permissionNotices);
			}
		}
	}

	private void StartMainActivity() {
		MoleLog.i("[Unity]PreLoadActivity StartMainActivity:"+isRunMain);
		// Only the first call launches MainActivity; later calls just log and return.
		if(isRunMain) return;
		isRunMain = true;
		
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
	}
}
