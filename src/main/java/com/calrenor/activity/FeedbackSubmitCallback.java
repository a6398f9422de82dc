/*
 * Receives the outcome of a feedback submission and updates the feedback activity, hiding the
 * loading indicator on every outcome. Success shows a dialog whose single confirm button finishes
 * the flow through its click handler; an error or an exception only shows a toast with the generic
 * exception notice and leaves the screen open.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;

final class FeedbackSubmitCallback implements BillingHelper.LoginCallback {
    /**
     * Package-visible so the success dialog's click handler can reach the activity and its type.
     */
    final FeedbackActivity activity;

    FeedbackSubmitCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result, String message) {
        activity.showLoading(false);
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // The content view is set after show and the lookups follow it, so the ids resolve against
        // the custom layout.
        alertDialog.show();
        alertDialog.setContentView(R.layout.sdk_common_dialog_notitle);
        TextView content = (TextView) alertDialog
                .findViewById(R.id.sdk_common_dialog_notitle_content);
        TextView sureButton = (TextView) alertDialog
                .findViewById(R.id.sdk_common_dialog_notitle_sure);
        content.setText(R.string.sdk_feedback_submit_success);
        sureButton.setText(R.string.sdk_common_btn_sure);
        sureButton.setOnClickListener(new FeedbackSuccessDialogClick(this, alertDialog));
        TextView cancelButton = (TextView) alertDialog
                .findViewById(R.id.sdk_common_dialog_notitle_cancle);
        // Hiding the cancel view leaves confirm as the only button on the dialog.
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    public final void onError(String code, String message) {
        activity.showLoading(false);
        String exceptionNotice = activity.getResources().getString(R.string.sdk_login_notice_autologin_exception);
        SdkUtils.showToast(activity, exceptionNotice);
    }

    @Override
    public final void onException(Exception e) {
        activity.showLoading(false);
        String exceptionNotice = activity.getResources().getString(R.string.sdk_login_notice_autologin_exception);
        SdkUtils.showToast(activity, exceptionNotice);
    }
}
