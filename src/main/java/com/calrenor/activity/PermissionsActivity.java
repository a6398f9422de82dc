/*
 * Requests the runtime permissions passed in by the caller and finishes with RESULT_OK once all
 * are granted, or with RESULT_CANCELED when one is refused but may still be asked for. onCreate
 * builds a map from each permission to its notice text; onResume requests those not yet granted
 * with request code 0, and onRequestPermissionsResult looks at the first denial. shouldRequest
 * gates onResume and turns false after any denial, so coming back from settings or the dialog does
 * not start another request. Texts in the denial dialog come from userContext, a locale-wrapped
 * context refreshed in onResume.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.calrenor.GoldSdkConstant;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.utils.LocaleContextWrapper;
import com.calrenor.base.utils.SdkGlobals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PermissionsActivity extends AppCompatActivity {
    private static String TAG = "PermissionsActivity";
    /**
     * Set on every onResume from the AppConfig language, English when empty;
     * onRequestPermissionsResult reads it, and the request it answers is always made from
     * onResume, so it is set by then.
     */
    private Context userContext;

    String type;


    /**
     * Keys are the requested permissions; a duplicate permission keeps only its later notice, and
     * HashMap iteration order decides the order of the request.
     */
    private HashMap<String, String> rationaleMessages = new HashMap<String, String>();
    boolean shouldRequest =true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Orientation failures are only printed so the permission flow still runs.
            setRequestedOrientation(SdkGlobals.sdkMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] permissions = getIntent().getStringArrayExtra("permissions");
        String[] notices = getIntent().getStringArrayExtra("notice");
        type = getIntent().getStringExtra("type");

        // Below Android M permissions are granted at install, so success is reported at once;
        // finishing inside onCreate means onResume, where requestPermissions needs M, never runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        if (permissions != null && permissions.length > 0) {
            int i = 0;
            int len = permissions.length;
            // notices must be at least as long as permissions; each permission maps to the message
            // shown when it is denied for good.
            while (i < len) {
                //以一个个的权限作为Key ,notices作为value ,永久禁止后，得拿出来取提示内容
                this.rationaleMessages.put(permissions[i], notices[i]);
                i++;
            }
        } else {
            // An empty or missing list also counts as success and skips onResume for the same
            // reason.
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only request code 0, the one onResume uses, is handled.
        if (requestCode == 0) {

            String deniedPermission = "";
            // The loop stops at the first denial, so only that permission decides the outcome even
            // when later ones were denied too.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                Log.d(TAG, "=========" + permissions[i] + ":" + result);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    deniedPermission = permissions[i];
                    break;
                }

            }


            if (!TextUtils.isEmpty(deniedPermission)) {
                boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(deniedPermission);
                // true means the user can still be asked, so the activity finishes as cancelled;
                // false after a denial means "don't ask again" was chosen, so the dialog points to
                // the settings.
                if (shouldShowRequestPermissionRationale) { //false 再也不提示 //true 拒绝后又再次提示
                    shouldRequest = false;
                    setResult(Activity.RESULT_CANCELED);
                    finish();

                } else {
                    Log.d(TAG, "=========不再提示的权限：" + deniedPermission);
                    // The notice given for this permission in the "notice" extra becomes the
                    // dialog text.
                    String message = rationaleMessages.get(deniedPermission);
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.show();
                    dialog.setContentView(R.layout.sdk_common_dialog_notitle);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    TextView title = (TextView) dialog.findViewById(R.id.sdk_common_dialog_title);
                    title.setText(userContext.getString(R.string.sdk_login_accredit_title));
                    TextView content = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_content);
                    content.setText(message);

                    TextView sure = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_sure);
                    sure.setText(userContext.getResources().getString(R.string.sdk_permissions_setting));
                    sure.setOnClickListener(new OpenSettingsClickListener(this, dialog));

                    TextView cancel = (TextView) dialog.findViewById(R.id.sdk_common_dialog_notitle_cancle);
                    cancel.setText(userContext.getResources().getString(R.string.sdk_common_btn_cancle));
                    cancel.setOnClickListener(new CancelPermissionsClickListener(this, dialog));
                    // Staying false keeps onResume from requesting again after the dialog or the
                    // settings screen closes.
                    shouldRequest = false;

                }
            } else if (grantResults.length > 0) {
                // An interrupted request gives no results; onResume asks again.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
           String language = AppConfig.getInstance().language;
            userContext = LocaleContextWrapper.wrap(this.getBaseContext(), TextUtils.isEmpty(language) ? GoldSdkConstant.Language.EN.name() : language);

            if(shouldRequest){
                HashMap<String, String> rationaleMessages = this.rationaleMessages;
                List<String> permissions = new ArrayList<String>();
                // No entries means an empty list, which leads to RESULT_OK below.
                if(rationaleMessages != null && !rationaleMessages.isEmpty()) {
                    Iterator<String> keys = rationaleMessages.keySet().iterator();

                    while(keys.hasNext()) {
                        String permission = keys.next();
                        int permissionResult = ContextCompat.checkSelfPermission(this, permission);
                        // Any result other than PERMISSION_GRANTED is requested again.
                        if(permissionResult != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(permission);
                        }
                    }
                }

                if(permissions.size() > 0) {
                    // Request code 0 is the one onRequestPermissionsResult checks.
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }

            }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
