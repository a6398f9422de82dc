/*
 * Handles the result of consuming a store purchase for PayOneActivity. On success it deletes the
 * local order record keyed by the purchase's developer payload. It then either resumes a buy that
 * was waiting on this consume, or shows a toast and finishes with success. Each error path hides
 * loading, then either shows the error and finishes or prompts for a store update.
 */
package com.calrenor.activity;

import android.app.Activity;
import android.util.Log;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

final class PayConsumeListener implements PurchaseClient.ConsumeListener {

	private PayOneActivity activity;

	PayConsumeListener(PayOneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(PurchaseData purchaseData) {

		Log.d(activity.TAG, "consumeAsync onSuccess, " + purchaseData.toString());

		activity.showLoading(false);

		// The developer payload is used as the order id, so the local order row for this purchase
		// is removed once the item is consumed.
		com.calrenor.base.db.OrderDao.deleteByOrderId(purchaseData.getDeveloperPayload());

		// A true purchaseStarted means this consume was clearing an item before a new buy. The
		// flag is reset before buyProduct runs again for the same productId, so the next
		// successful consume takes the finishing branch instead.
		if (activity.purchaseStarted.get()) {

			activity.purchaseStarted.set(false);

			// 重入，继续本次购买
			activity.buyProduct(activity.productId);

		} else {

			// Success is reported only after both the local order delete and the consume have
			// completed.
			com.calrenor.base.utils.SdkUtils.showToast(activity, activity.getResources().getString(R.string.sdk_pay_error_success));

			// RESULT_OK is reported as payment and delivery succeeded.
			activity.finishWithResult(Activity.RESULT_OK, "支付成功，且游戏币发送成功");
		}
	}

	@Override
	public final void onErrorRemoteException() {

		Log.e(activity.TAG, "consumeAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");

		activity.showLoading(false);

		activity.showErrorAndFinish("원스토어 서비스와 연결을 할 수 없습니다");
	}

	@Override
	public final void onErrorSecurityException() {

		Log.e(activity.TAG, "consumeAsync onError, 비정상 앱에서 결제가 요청되었습니다");

		activity.showLoading(false);

		activity.showErrorAndFinish("비정상 앱에서 결제가 요청되었습니다");
	}

	@Override
	public final void onErrorNeedUpdateException() {

		Log.e(activity.TAG, "consumeAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");

		activity.showLoading(false);

		activity.showInstallOneStoreError();
	}

	@Override
	public final void onError(IapResult iapResult) {

		Log.e(activity.TAG, "consumeAsync onError, " + iapResult.toString());

		activity.showLoading(false);

		activity.showErrorAndFinish(iapResult.getDescription());
	}
}
