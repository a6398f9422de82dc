/*
 * Handles the server's reply for an old purchase and reports the outcome through the handler of
 * the PayBillingActivity reached through the holder. Every path checks first whether the activity
 * was destroyed, and if so it cancels the purchase instead of posting anything. Codes 1000000,
 * 1000002 and 1000006 post message 100 with the purchase and code. Any other code, exception or
 * server error posts message 0 with the generic payment failure text.
 */
package com.calrenor.activity;

import android.os.Message;

import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;
import com.calrenor.googleplay.PurchaseInfo;

final class OldPurchaseRetryListener implements BillingHelper.LoginCallback {
  private PurchaseInfo purchase;
  private PayInventoryCallback holder;

  OldPurchaseRetryListener(PayInventoryCallback holder, PurchaseInfo purchase) {
    this.holder = holder;
    this.purchase = purchase;
  }

  @Override public final void onSuccess(Object obj, String tag) {
    SdkUtils.logDebug("PayBillingActivity",
        "Old purchase handle.purchase.orderID=" + purchase.orderId + ", Code=" + tag);
    // The code is parsed before the destroyed check, so a non-numeric obj throws even when the
    // activity is gone.
    int resultCode = Integer.parseInt((String) obj);
    if (holder.activity.destroyed) {
      holder.activity.cancelPurchase();
      return;
    }
    Message message = new Message();
    switch (resultCode) {
      // Unlike the live consume flow, 1000001 is not accepted here and falls to the failure
      // branch.
      case 1000000:
      case 1000002:
      case 1000006:
        message.what = 100;
        message.obj = purchase;
        message.arg1 = resultCode;
        holder.activity.handler.sendMessage(message);
        break;
      default:
        // Only the order id and code reach the error log; the user sees the shared failure string.
        SdkUtils.logError("PayBillingActivity",
            "旧订单再次请求发钻失败。GoogleOrderid=" + purchase.orderId + ", Result Code=" + resultCode);
        message.what = 0;
        message.obj = holder.activity.getResources().getString(R.string.sdk_pay_error_fail);
        holder.activity.handler.sendMessage(message);
        break;
    }
  }

  @Override public final void onException(Exception e) {
    if (holder.activity.destroyed) {
      holder.activity.cancelPurchase();
      return;
    }
    Message message = new Message();
    SdkUtils.logError("PayBillingActivity",
        "旧订单再次请求发钻失败。GoogleOrderid=" + purchase.orderId + ", Result Code=1000100");
    message.what = 0;
    message.obj = holder.activity.getResources().getString(R.string.sdk_pay_error_fail);
    holder.activity.handler.sendMessage(message);
  }

  /**
   * Server errors are handled the same way as onException; the server's code and message go to the
   * debug log only.
   */
  @Override public final void onError(String code, String message) {
    SdkUtils.logDebug("PayBillingActivity",
        "Old purchase handle.purchase.orderID=" + purchase.orderId + ", Code=" + code);
    if (holder.activity.destroyed) {
      holder.activity.cancelPurchase();
      return;
    }
    Message msg = new Message();
    SdkUtils.logError("PayBillingActivity",
        "旧订单再次请求发钻失败。GoogleOrderid=" + purchase.orderId + ", Result Code=1000100");
    msg.what = 0;
    msg.obj = holder.activity.getResources().getString(R.string.sdk_pay_error_fail);
    holder.activity.handler.sendMessage(msg);
  }
}
