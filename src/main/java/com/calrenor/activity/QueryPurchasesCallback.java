/*
 * Receives the result of querying OneStore purchases for PayOneActivity. Each outcome hides the
 * loading view first. A success for the in-app product type passes the list to
 * onLoadPurchaseInApp, and any other type shows a toast and closes. The error callbacks show an
 * error and finish, except a needed service update, which shows the install error.
 */
package com.calrenor.activity;

import android.util.Log;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.List;

final class QueryPurchasesCallback implements PurchaseClient.QueryPurchaseListener {
  private PayOneActivity activity;

  QueryPurchasesCallback(PayOneActivity activity) {
    this.activity = activity;
  }

  @Override public final void onSuccess(List<PurchaseData> list, String productType) {
    Log.d(activity.TAG, "queryPurchasesAsync onSuccess, " + list.toString());
    activity.showLoading(false);
    // The comparison ignores case, so a type that differs from the IN_APP type only in letter case
    // still counts as in-app.
    if (IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(productType)) {
      PayOneActivity.onLoadPurchaseInApp(activity, list);
    } else {
      String message = "Don't find product";
      Log.e(activity.TAG, message);
      activity.showToastAndClose(message);
    }
  }

  @Override public final void onErrorRemoteException() {
    Log.e(activity.TAG, "queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
    activity.showLoading(false);
    activity.showErrorAndFinish("원스토어 서비스와 연결을 할 수 없습니다");
  }

  @Override public final void onErrorSecurityException() {
    Log.e(activity.TAG, "queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다");
    activity.showLoading(false);
    activity.showErrorAndFinish("비정상 앱에서 결제가 요청되었습니다");
  }

  @Override public final void onErrorNeedUpdateException() {
    Log.e(activity.TAG, "queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
    activity.showLoading(false);
    activity.showInstallOneStoreError();
  }

  @Override public final void onError(IapResult result) {
    Log.e(activity.TAG, "queryPurchasesAsync onError, " + result.toString());
    activity.showLoading(false);
    activity.showErrorAndFinish(result.getDescription());
  }
}
