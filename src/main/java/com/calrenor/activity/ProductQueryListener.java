/*
 * Handles the result of querying products for PayOneActivity. Success only logs the product list
 * and hides loading, so nothing here starts a purchase. The error callbacks hide loading, then
 * either prompt for a store update or show the error and finish, like the other store listeners.
 */
package com.calrenor.activity;

import android.util.Log;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;

import java.util.List;

final class ProductQueryListener implements PurchaseClient.QueryProductsListener {

	private PayOneActivity activity;

	ProductQueryListener(PayOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(List<ProductDetail> list) {

		Log.d(activity.TAG, "queryProductsAsync onSuccess, " + list.toString());

		activity.showLoading(false);
	}

	@Override
	public final void onErrorRemoteException() {

		Log.e(activity.TAG, "queryProductsAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");

		activity.showLoading(false);

		activity.showErrorAndFinish("원스토어 서비스와 연결을 할 수 없습니다");
	}

	@Override
	public final void onErrorSecurityException() {

		Log.e(activity.TAG, "queryProductsAsync onError, 비정상 앱에서 결제가 요청되었습니다");

		activity.showLoading(false);

		activity.showErrorAndFinish("비정상 앱에서 결제가 요청되었습니다");
	}

	@Override
	public final void onErrorNeedUpdateException() {

		Log.e(activity.TAG, "queryProductsAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");

		activity.showLoading(false);

		// Only the update-required case uses showInstallOneStoreError; the remote, security and
		// generic errors all finish through showErrorAndFinish.
		activity.showInstallOneStoreError();
	}

	@Override
	public final void onError(IapResult iapResult) {

		Log.e(activity.TAG, "queryProductsAsync onError, " + iapResult.toString());

		activity.showLoading(false);

		// The store's own description text is the message the user sees.
		activity.showErrorAndFinish(iapResult.getDescription());
	}
}
