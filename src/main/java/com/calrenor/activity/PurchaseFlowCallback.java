/*
 * Handles the end of the OneStore purchase flow for PayOneActivity. A success stores the order
 * locally under the activity's orderId, with the purchase data, signature and both ids, and then
 * reports it to the server. Every error path hides the loading view. A needed update shows the
 * install error, and the other errors show a message and finish the activity.
 */
package com.calrenor.activity;

import android.util.Log;

import com.calrenor.base.db.OrderDao;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

final class PurchaseFlowCallback implements PurchaseClient.PurchaseFlowListener {
  private PayOneActivity activity;

  PurchaseFlowCallback(PayOneActivity activity) {
    this.activity = activity;
  }

  @Override public final void onSuccess(PurchaseData purchaseData) {
    Log.d(activity.TAG, "launchPurchaseFlowAsync onSuccess, " + purchaseData.toString());
    // The local record is written before reporting, so it exists before the server is contacted.
    OrderDao.insertOrder("onestore", activity.orderId, purchaseData.getPurchaseData(),
        purchaseData.getSignature(), purchaseData.getPurchaseId(), purchaseData.getOrderId());
    // Reports the purchase to the server with requestFrom 3.
    activity.reportPurchase(purchaseData, 3);
  }

  @Override public final void onError(IapResult result) {
    Log.e(activity.TAG, "launchPurchaseFlowAsync onError, " + result.toString());
    activity.showLoading(false);
    activity.showErrorAndFinish(result.getDescription());
  }

  @Override public final void onErrorRemoteException() {
    Log.e(activity.TAG, "launchPurchaseFlowAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
    activity.showLoading(false);
    activity.showErrorAndFinish("원스토어 서비스와 연결을 할 수 없습니다");
  }

  @Override public final void onErrorSecurityException() {
    Log.e(activity.TAG, "launchPurchaseFlowAsync onError, 비정상 앱에서 결제가 요청되었습니다");
    activity.showLoading(false);
    activity.showErrorAndFinish("비정상 앱에서 결제가 요청되었습니다");
  }

  @Override public final void onErrorNeedUpdateException() {
    Log.e(activity.TAG, "launchPurchaseFlowAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
    activity.showLoading(false);
    activity.showInstallOneStoreError();
  }
}
