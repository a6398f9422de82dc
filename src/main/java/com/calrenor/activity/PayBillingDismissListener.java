/*
 * When the Google Play services error dialog on the payment screen closes, logs it, finishes the
 * payment with result 0 and an upgrade-needed message, then posts message -1 to the activity's
 * handler after 500 ms.
 */
package com.calrenor.activity;

import android.content.DialogInterface;

import com.calrenor.base.utils.SdkUtils;

final class PayBillingDismissListener implements DialogInterface.OnDismissListener {
    private PayBillingActivity activity;

    PayBillingDismissListener(PayBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        SdkUtils.logError("PayBillingActivity",
                "GooglePlayServicesUtil.showErrorDialogFragment");
        dialog.dismiss();
        activity.finishWithResult(0, "Google Play Service 需要升级才能继续支付");
        activity.handler.sendEmptyMessageDelayed(-1, 500);
    }
}
