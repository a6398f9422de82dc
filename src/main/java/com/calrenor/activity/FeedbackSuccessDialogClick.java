/*
 * Handles confirm on the feedback success dialog with the same check the close button makes: after
 * dismissing the dialog, a "-13" error code or a feedback type of 0 marks the SDK ready and sends
 * a quit notice with code 2, then the feedback activity finishes.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.calrenor.base.utils.SdkCallbacks;
import com.calrenor.base.utils.SdkGlobals;

final class FeedbackSuccessDialogClick implements View.OnClickListener {
    private FeedbackSubmitCallback callback;
    private AlertDialog dialog;

    FeedbackSuccessDialogClick(FeedbackSubmitCallback callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if ("-13".equals(SdkGlobals.currentUser.errorCode) || callback.activity.type == 0) {
            SdkGlobals.sdkReady = true;
            SdkCallbacks.notifyQuit(2, "账号被封禁");
        }
        callback.activity.finish();
    }
}
