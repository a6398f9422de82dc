/*
 * Maps the server's answer on a purchase to a handler message for PayBillingActivity. The result
 * arrives as a numeric string. Codes 1000004 and 1000100 save the order and post message 2, while
 * 1000000, 1000001, 1000002 and 1000006 post message 100 with the code and purchase. Every other
 * code, exception or error posts message 3 with the purchase.
 */
package com.calrenor.activity;

import android.os.Message;

import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;
import com.calrenor.googleplay.PurchaseInfo;

final class ConsumeFlowCallback implements BillingHelper.LoginCallback {
  private PayBillingActivity activity;
  private PurchaseInfo purchase;

  ConsumeFlowCallback(PayBillingActivity activity, PurchaseInfo purchase) {
    this.activity = activity;
    this.purchase = purchase;
  }

  @Override public final void onSuccess(Object obj, String tag) {
    Message message = new Message();
    // Parsing needs obj to be a String of digits; anything else throws here before any message is
    // posted.
    int resultCode = Integer.parseInt((String) obj);
    switch (resultCode) {
      case 1000004:
      case 1000100:
        PayBillingActivity.saveOrder(purchase);
        activity.handler.sendEmptyMessage(2);
        break;
      case 1000000:
      case 1000001:
      case 1000002:
      case 1000006:
        SdkUtils.logDebug("PayBillingActivity",
            "Code=" + resultCode + "; Start consume." + purchase.toString());
        message.what = 100;
        message.arg1 = resultCode;
        message.obj = purchase;
        activity.handler.sendMessage(message);
        break;
      default:
        message.what = 3;
        message.obj = purchase;
        activity.handler.sendMessage(message);
        break;
    }
  }

  @Override public final void onException(Exception e) {
    Message message = new Message();
    message.what = 3;
    message.obj = purchase;
    activity.handler.sendMessage(message);
  }

  @Override public final void onError(String code, String message) {
    Message msg = new Message();
    msg.what = 3;
    msg.obj = purchase;
    activity.handler.sendMessage(msg);
  }
}
