/*
 * Dismisses the dialog and finishes the PayBillingActivity with result 11, with a reason saying
 * Google payment succeeded but verification failed and the player declined a retry. It then closes
 * the activity.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class VerificationFailedClickListener implements View.OnClickListener {
  private PayBillingActivity activity;
  private AlertDialog dialog;

  VerificationFailedClickListener(PayBillingActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override public final void onClick(View v) {
    dialog.dismiss();
    activity.finishWithResult(11,
        "Google支付成功，但订单验证信息发送失败，玩家拒绝重试");
    activity.close();
  }
}
