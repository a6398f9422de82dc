/*
 * Dismisses the dialog and reports result 11, with a reason saying payment succeeded but
 * verification failed and the player declined a retry. It then closes the activity.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class PaymentErrorClickListener implements View.OnClickListener {
  private PayOneActivity activity;
  private AlertDialog dialog;

  PaymentErrorClickListener(PayOneActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override public final void onClick(View v) {
    dialog.dismiss();
    activity.finishWithResult(11, "支付成功，但订单验证信息发送失败，玩家拒绝重试");
    activity.close();
  }
}
