/*
 * Receives the outcome of the store client's login flow for PayOneActivity. Each callback first
 * hides the loading indicator. On success the flow moves on to the billing check and purchase
 * load. An update-required error goes to the install prompt, and every other error shows a message
 * and finishes the activity.
 */
package com.calrenor.activity;

import android.util.Log;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;

final class LoginFlowListener implements PurchaseClient.LoginFlowListener {

	private PayOneActivity activity;

	LoginFlowListener(PayOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess() {

		Log.d(activity.TAG, "launchLoginFlowAsync onSuccess");

		activity.showLoading(false);

		// Login is the first step here; only a successful login continues to checking billing
		// support and loading purchases.
		PayOneActivity.checkBillingSupportedAndLoadPurchases(activity);
	}

	@Override
	public final void onError(IapResult iapResult) {

		Log.e(activity.TAG, "launchLoginFlowAsync onError, " + iapResult.toString());

		activity.showLoading(false);

		activity.showErrorAndFinish(iapResult.getDescription());
	}

	@Override
	public final void onErrorRemoteException() {

		Log.e(activity.TAG, "launchLoginFlowAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");

		activity.showLoading(false);

		activity.showErrorAndFinish("원스토어 서비스와 연결을 할 수 없습니다");
	}

	@Override
	public final void onErrorSecurityException() {

		Log.e(activity.TAG, "launchLoginFlowAsync onError, 비정상 앱에서 결제가 요청되었습니다");

		activity.showLoading(false);

		activity.showErrorAndFinish("비정상 앱에서 결제가 요청되었습니다");
	}

	@Override
	public final void onErrorNeedUpdateException() {

		Log.e(activity.TAG, "launchLoginFlowAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");

		activity.showLoading(false);

		// Only this case calls showInstallOneStoreError instead of showErrorAndFinish.
		activity.showInstallOneStoreError();
	}
}
