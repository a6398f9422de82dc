/*
 * Click listener that dismisses the dialog, shows the loading view and runs
 * PayBillingActivity.verifyPurchase again for the stored purchase, so the user can retry
 * verification.
 */
package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.calrenor.googleplay.PurchaseInfo;

final class RetryPurchaseClickListener implements View.OnClickListener {
  private PurchaseInfo purchase;
  private PayBillingActivity activity;
  private AlertDialog dialog;

  RetryPurchaseClickListener(PayBillingActivity activity, AlertDialog dialog, PurchaseInfo purchase) {
    this.activity = activity;
    this.dialog = dialog;
    this.purchase = purchase;
  }

  @Override public final void onClick(View v) {
    dialog.dismiss();
    activity.showLoading(true);
    PayBillingActivity.verifyPurchase(activity, purchase);
  }
}
