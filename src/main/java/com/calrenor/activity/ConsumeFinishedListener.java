/*
 * Decides what PayBillingActivity does after a consume ends by posting messages to its handler.
 * During a live purchase, a failure posts message 101 for response code 8 and message 0 with the
 * failure text for any other code. A successful consume deletes the stored order by orderId. After
 * that, a live purchase is cancelled if the activity was destroyed; otherwise the purchasing flag
 * is cleared and 101 is posted. A consume outside a purchase posts message 1.
 */
package com.calrenor.activity;

import android.os.Message;

import com.calrenor.base.db.OrderDao;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;
import com.calrenor.googleplay.BillingResult;
import com.calrenor.googleplay.PurchaseInfo;

/**
 * Handles the end of a consume call; the server's resultCode is passed back in arg1 when this
 * consume was not part of a live purchase.
 */
final class ConsumeFinishedListener implements BillingHelper.ConsumeListener {
  private PayBillingActivity activity;
  private int resultCode;

  ConsumeFinishedListener(PayBillingActivity activity, int resultCode) {
    this.activity = activity;
    this.resultCode = resultCode;
  }

  @Override public final void onConsumeFinished(PurchaseInfo purchase, BillingResult result) {
    SdkUtils.logDebug("PayBillingActivity",
        "Consumption finished. Purchase: " + purchase + ", result: " + result);
    if (activity.billingHelper == null) return;
    if (result.isFailure()) {
      SdkUtils.logError("PayBillingActivity",
          "Error while consuming: " + BillingHelper.getResponseDescription(result.responseCode));
      if (activity.purchasing.get()) {
        // Response code 8 ends the same way as a successful consume in a live activity: the flag
        // clears and message 101 is posted.
        if (result.responseCode == 8) {
          activity.purchasing.set(false);
          activity.handler.sendEmptyMessage(101);
        } else {
          Message message = new Message();
          message.what = 0;
          message.obj = activity.getResources().getString(R.string.sdk_pay_error_fail);
          activity.handler.sendMessage(message);
        }
        return;
      }
    }
    if (result.isSuccess()) {
      SdkUtils.logDebug("PayBillingActivity",
          "Consumption successful. Provisioning. Purchase.orderID=" + purchase.orderId);
      // Only successful consumes remove the saved order; a failed consume outside a live purchase
      // keeps the order and still falls through to message 1 below.
      OrderDao.deleteByOrderId(purchase.orderId);
      SdkUtils.logError("PayBillingActivity", "delete by orderid=" + purchase.orderId);
    }
    if (activity.purchasing.get()) {
      if (activity.destroyed) {
        activity.cancelPurchase();
      } else {
        activity.purchasing.set(false);
        activity.handler.sendEmptyMessage(101);
      }
    } else {
      Message message = new Message();
      message.what = 1;
      message.arg1 = resultCode;
      activity.handler.sendMessage(message);
      SdkUtils.logDebug("PayBillingActivity", "End consumption flow.");
    }
  }
}
