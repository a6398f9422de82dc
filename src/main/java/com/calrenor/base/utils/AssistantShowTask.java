/*
 * Shows or hides the single floating assistant view kept in SdkGlobals.assistant, and runs on the
 * UI thread. SdkUtils.showAssistant posts it through runOnUiThread only when a user and
 * controlInfo are both set, so controlInfo is non-null here. A show request that the control flag
 * allows creates and attaches the view once, or shows it again for the activity that owns it. A
 * hide request, or a show that the flag blocks, hides any existing view and saves its position; a
 * blocked show also logs the package name, version name and SDK version.
 */
package com.calrenor.base.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.view.GoldSdkAssistant;

final class AssistantShowTask implements Runnable
{
    private boolean visible;
    private Activity activity;
    private int menuType;

    AssistantShowTask(boolean visible, Activity activity, int menuType) {
        this.visible = visible;
        this.activity = activity;
        this.menuType = menuType;
    }

    @Override
    public final void run() {
        if (this.visible && SdkGlobals.controlInfo.getOg_onoff_control()) {
            if (SdkGlobals.assistant != null) {
                // Activities are matched by hashCode, so only the activity that created the
                // assistant can make it visible again; any other activity gets an error log and no
                // view.
                if (this.activity.hashCode() == SdkGlobals.assistant.context.hashCode()) {
                    SdkUtils.logDebug("GoldSdk.GoldSdkAssistant", "Do not add new assistant. That is exist!" + SdkGlobals.assistant.context.hashCode() + "    new Activity hashcode:" + this.activity.hashCode());
                    SdkGlobals.assistant.setVisibility(View.VISIBLE);
                } else {
                    SdkUtils.logError("GoldSdk.GoldSdkAssistant", "Do not add new assistant. That is exist! The Menu is only one. Activity's hashcode is " + SdkGlobals.assistant.context.hashCode());
                }
            } else {
                SdkGlobals.assistant = new GoldSdkAssistant(this.activity, this.menuType);
                // The -1, -1 size is MATCH_PARENT in both directions, so the view covers the whole
                // content area.
                this.activity.getWindow().addContentView(SdkGlobals.assistant, new WindowManager.LayoutParams(-1, -1));
                SdkGlobals.assistant.setVisibility(View.VISIBLE);
            }
        } else {
            if (SdkGlobals.assistant != null) {
                SdkGlobals.assistant.setVisibility(View.GONE);
                GoldSdkAssistant assistant = SdkGlobals.assistant;
                // The position is cached under MENUPOINT as "x;y", so x 12 and y 340 give
                // "12;340".
                SdkUtils.putCache("MENUPOINT", assistant.position.x + ";" + assistant.position.y);
            }
            if (this.visible && !SdkGlobals.controlInfo.getOg_onoff_control()) {
                StringBuilder sb = new StringBuilder();
                sb.append("包名：");
                sb.append(AppConfig.getInstance().packageName);
                sb.append("; 游戏版本：");
                sb.append(AppConfig.getInstance().versionName);
                sb.append("; SDK版本：");
                sb.append("1.0.6");
                sb.append("; 请检查相关配置是否一致");
                SdkUtils.logError("GoldSdk.GoldSdkAssistant", sb.toString());
            }
        }
    }
}
