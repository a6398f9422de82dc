/*
 * Handles the result of a Google Play purchase flow for PayBillingActivity. If the activity is
 * destroyed or its billing helper is gone, a successful purchase is still saved and confirmed with
 * the server with argument 3, and nothing is shown. Otherwise, a failure or missing purchase posts
 * an error, handled separately for a user cancel. A success saves the order and starts
 * verification.
 */
package com.calrenor.activity;

import android.os.Message;
import android.text.TextUtils;

import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;
import com.calrenor.googleplay.BillingResult;
import com.calrenor.googleplay.PurchaseInfo;

final class PurchaseFinishedListener implements BillingHelper.PurchaseListener {

  private PayBillingActivity activity;

  PurchaseFinishedListener(PayBillingActivity activity) {
    this.activity = activity;
  }

  @Override public final void onPurchaseFinished(BillingResult result, PurchaseInfo purchase) {
    SdkUtils.logDebug("PayBillingActivity",
        "Purchase finished: " + result.toString() + ", purchase: " + purchase);
    // Some purchases have no orderId, so the SDK order id is used instead and later saving and
    // deleting by orderId still find the order.
    if (purchase != null && TextUtils.isEmpty(purchase.orderId)) purchase.orderId = purchase.sdkOrderId;
    if (activity.destroyed || activity.billingHelper == null) {
      if (result.isSuccess()) {
        PayBillingActivity.saveOrder(purchase);
        UserAccountApi.getInstance().confirmGooglePurchase(purchase, 3, null);
      }
      return;
    }
    // A null purchase is treated as an error even with a success result, because the steps below
    // need it.
    if (result.isFailure() || purchase == null) {
      SdkUtils.logError("PayBillingActivity",
          "Error purchasing: " + BillingHelper.getResponseDescription(result.responseCode));
      // Response -1005 posts message -1 and finishes with result 2 as a user cancel; every other
      // failure posts message 0 with a notice string.
      if (result.responseCode == -1005) {
        activity.handler.sendEmptyMessage(-1);
        activity.finishWithResult(2, "User canceled");
        return;
      }
      Message message = new Message();
      message.what = 0;
      message.obj = activity.getResources().getString(R.string.sdk_pay_google_notice_3);
      activity.handler.sendMessage(message);
      return;
    }
    SdkUtils.logDebug("PayBillingActivity", "Purchase successful." + purchase.toString());
    PayBillingActivity.saveOrder(purchase);
    PayBillingActivity.verifyPurchase(activity, purchase);
  }
}
