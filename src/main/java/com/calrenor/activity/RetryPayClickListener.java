package com.calrenor.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.onestore.iap.api.PurchaseData;

/**
 * Retry button for reporting a purchase; captures the purchase and its requestFrom so the same
 * record is reported again.
 */
final class RetryPayClickListener implements View.OnClickListener {

	private PayOneActivity activity;
	private AlertDialog dialog;
	private PurchaseData purchaseData;
	private int requestFrom;

	RetryPayClickListener(PayOneActivity activity, AlertDialog dialog, PurchaseData purchaseData, int requestFrom) {
		this.activity = activity;
		this.dialog = dialog;
		this.purchaseData = purchaseData;
		this.requestFrom = requestFrom;
	}

	@Override
	public final void onClick(View v) {

		this.dialog.dismiss();
		// Loading is shown before reporting so the user cannot act while the report runs.
		this.activity.showLoading(true);
		this.activity.reportPurchase(this.purchaseData, this.requestFrom);
	}
}
