/*
 * Handles the result of an inventory query for the product that a PayBillingActivity is buying,
 * and decides whether a new purchase may start. If the query fails, or the product has no details
 * or no price, it posts what=0 with a notice string to the activity's handler. If an earlier
 * purchase of the same product is in state 0 or 7, it posts what=-2, sets the activity's
 * purchasing flag and sends that purchase to UserAccountApi for confirmation through an
 * OldPurchaseRetryListener. In all other cases it calls PayBillingActivity.runBillingTask to begin
 * buying.
 */
package com.calrenor.activity;

import android.os.Message;
import android.text.TextUtils;

import com.calrenor.base.api.UserAccountApi;
import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;
import com.calrenor.googleplay.BillingResult;
import com.calrenor.googleplay.Inventory;
import com.calrenor.googleplay.PurchaseInfo;
import com.calrenor.googleplay.SkuDetails;

final class PayInventoryCallback implements BillingHelper.InventoryListener {

	final PayBillingActivity activity;

	PayInventoryCallback(PayBillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onQueryFinished(BillingResult result, Inventory inventory) {

		// A destroyed activity must not receive handler messages, so the pending purchase is
		// cancelled and the query result is dropped.
		if (this.activity.destroyed) {
			this.activity.cancelPurchase();
			return;
		}

		if (!result.isFailure() && inventory != null) {

			// A product with no SkuDetails or an empty price cannot be bought, so it gets the same
			// what=0 notice as a failed query.
			SkuDetails skuDetails = inventory.skuDetailsMap.get(this.activity.productId);
			if ((skuDetails == null) || (TextUtils.isEmpty(skuDetails.price))) {
				SdkUtils.logError("PayBillingActivity", "Don't find SkuDetails by " + activity.productId);

				Message message = new Message();
				message.what = 0;
				message.obj = activity.getResources().getString(R.string.sdk_pay_google_notice_2);
				activity.handler.sendMessage(message);
			} else {
				
				PurchaseInfo purchaseInfo = inventory.purchaseMap.get(this.activity.productId);
				if (purchaseInfo == null) {
					SdkUtils.logDebug("PayBillingActivity", "Old purchase is null. Start purchase.");

					PayBillingActivity.runBillingTask(activity);
				} else if ((purchaseInfo.purchaseState == 0) || (7 == purchaseInfo.purchaseState)) {

					Message message = new Message();
					message.what = -2;
					message.obj = activity.getResources().getString(R.string.sdk_pay_order_notice_old);
					activity.handler.sendMessage(message);

					// The flag is set before the asynchronous confirmation starts, so it is
					// already true while the old purchase is being confirmed.
					activity.purchasing.set(true);
					UserAccountApi.getInstance().confirmGooglePurchase(purchaseInfo, 2, new OldPurchaseRetryListener(this, purchaseInfo));
				} else {
					
					// An entry in state 8 is removed from the inventory map before buying again;
					// any other state goes straight on to a new purchase.
					if (8 == purchaseInfo.purchaseState) {
						inventory.purchaseMap.remove(this.activity.productId);
					}
					
					SdkUtils.logDebug("PayBillingActivity", "Old purchase is null. Start purchase.");

					PayBillingActivity.runBillingTask(this.activity);
				}
			}
		} else {
			SdkUtils.logError("PayBillingActivity", "Failed to query inventory: " + BillingHelper.getResponseDescription(result.responseCode));

			Message message = new Message();
			message.what = 0;
			message.obj = activity.getResources().getString(R.string.sdk_pay_google_notice_2);
			activity.handler.sendMessage(message);
		}
	}
}
