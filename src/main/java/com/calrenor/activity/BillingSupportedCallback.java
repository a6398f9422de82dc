/*
 * Receives the OneStore answer on whether billing is supported and steers the PayOneActivity from
 * there. Each outcome first hides the loading view. Success moves on to loading purchases, a
 * login-required result starts the login flow, and connection or security failures show an error
 * and finish the activity. A needed OneStore update shows the install error instead.
 */
package com.calrenor.activity;

import android.util.Log;

import com.calrenor.base.utils.SdkUtils;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;

final class BillingSupportedCallback implements PurchaseClient.BillingSupportedListener {
  private PayOneActivity activity;

  BillingSupportedCallback(PayOneActivity activity) {
    this.activity = activity;
  }

  @Override public final void onSuccess() {
    Log.d(activity.TAG, "isBillingSupportedAsync onSuccess");
    activity.showLoading(false);
    PayOneActivity.loadPurchase(activity);
  }

  @Override public final void onError(IapResult result) {
    Log.e(activity.TAG, "isBillingSupportedAsync onError, " + result.toString());
    activity.showLoading(false);
    // Login-required is the only error result that does not end the activity, and it returns
    // before anything is written to the error log.
    if (IapResult.RESULT_NEED_LOGIN == result) {
      PayOneActivity.loadLoginFlow(activity);
      return;
    }
    SdkUtils.logError(activity.TAG, "不具备支付条件。" + result.toString());
    activity.showErrorAndFinish("원스토어 서비스와 연결을 할 수 없습니다");
  }

  @Override public final void onErrorRemoteException() {
    Log.e(activity.TAG, "isBillingSupportedAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
    activity.showLoading(false);
    SdkUtils.logError(activity.TAG, "不具备支付条件。onErrorRemoteException");
    activity.showErrorAndFinish("원스토어 서비스와 연결을 할 수 없습니다");
  }

  @Override public final void onErrorSecurityException() {
    Log.e(activity.TAG, "isBillingSupportedAsync onError, 비정상 앱에서 결제가 요청되었습니다");
    activity.showLoading(false);
    activity.showErrorAndFinish("비정상 앱에서 결제가 요청되었습니다");
    SdkUtils.logError(activity.TAG, "不具备支付条件。onErrorSecurityException");
  }

  @Override public final void onErrorNeedUpdateException() {
    Log.e(activity.TAG, "isBillingSupportedAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
    activity.showLoading(false);
    activity.showInstallOneStoreError();
  }
}
