/*
 * Reacts to the OneStore service connection. Once connected, it checks billing support and loads
 * purchases for the PayOneActivity. A disconnect shows an error and finishes, and a needed service
 * update shows the install error.
 */
package com.calrenor.activity;

import android.util.Log;

import com.onestore.iap.api.PurchaseClient;

final class OneStoreConnectionListener implements PurchaseClient.ServiceConnectionListener {
  private PayOneActivity activity;

  OneStoreConnectionListener(PayOneActivity activity) {
    this.activity = activity;
  }

  @Override public final void onConnected() {
    Log.d(activity.TAG, "Service connected");
    PayOneActivity.checkBillingSupportedAndLoadPurchases(activity);
  }

  @Override public final void onDisconnected() {
    Log.d(activity.TAG, "Service disconnected");
    activity.showErrorAndFinish("Service disconnected.");
  }

  @Override public final void onErrorNeedUpdateException() {
    Log.e(activity.TAG, "connect onError, 원스토어 서비스앱의 업데이트가 필요합니다");
    activity.showInstallOneStoreError();
  }
}
