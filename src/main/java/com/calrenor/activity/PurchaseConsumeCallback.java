/*
 * Maps the server's answer on a OneStore purchase to the next step in PayOneActivity. The answer
 * arrives as a numeric string. Codes 1000004 and 1000100 post message 2. Codes 1000000, 1000001,
 * 1000002 and 1000006 consume the item directly instead of posting a message. requestFrom is kept
 * only so it can travel with the failure message.
 */
package com.calrenor.activity;

import android.os.Message;

import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;
import com.onestore.iap.api.PurchaseData;

final class PurchaseConsumeCallback implements BillingHelper.LoginCallback {
  private PayOneActivity activity;
  private PurchaseData purchaseData;
  private int requestFrom;

  PurchaseConsumeCallback(PayOneActivity activity, PurchaseData purchaseData, int requestFrom) {
    this.activity = activity;
    this.purchaseData = purchaseData;
    this.requestFrom = requestFrom;
  }

  @Override public final void onSuccess(Object obj, String tag) {
    Message message = new Message();
    // A non-numeric string or a non-String obj throws here before any message is posted.
    int responseCode = Integer.parseInt((String) obj);
    switch (responseCode) {
      case 1000004:
      case 1000100:
        activity.handler.sendEmptyMessage(2);
        break;
      case 1000000:
      case 1000001:
      case 1000002:
      case 1000006:
        SdkUtils.logDebug(activity.TAG,
            "Code=" + responseCode + "; Start consume." + purchaseData.toString());
        // This call bypasses the handler, so the consume starts on whichever thread delivers this
        // callback.
        PayOneActivity.consumeItem(activity, purchaseData);
        break;
      // Any other code, a failure or an error sends message 3 with the purchase and requestFrom in
      // arg1.
      default:
        message.what = 3;
        message.obj = purchaseData;
        message.arg1 = requestFrom;
        activity.handler.sendMessage(message);
        break;
    }
  }

  @Override public final void onException(Exception e) {
    Message message = new Message();
    message.what = 3;
    message.obj = purchaseData;
    message.arg1 = requestFrom;
    activity.handler.sendMessage(message);
  }

  @Override public final void onError(String code, String message) {
    Message msg = new Message();
    msg.what = 3;
    msg.obj = purchaseData;
    msg.arg1 = requestFrom;
    activity.handler.sendMessage(msg);
  }
}
