/*
 * Continues the payment flow once billing setup finishes. If the activity was destroyed meanwhile
 * the purchase is cancelled; a failed setup is logged and sent to the activity's handler as
 * message 0 carrying a notice string; otherwise, while a billing helper is still present, the
 * inventory is refreshed.
 */
package com.calrenor.activity;

import android.os.Message;

import com.calrenor.base.utils.SdkUtils;
import com.calrenor.googleplay.BillingHelper;
import com.calrenor.googleplay.BillingResult;

final class PayBillingListener implements BillingHelper.SetupFinishedListener {
    private PayBillingActivity activity;

    PayBillingListener(PayBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSetupFinished(BillingResult result) {
        // Checked first so nothing else runs against a destroyed activity.
        if(activity.destroyed) {
            activity.cancelPurchase();
            return;
        }
        SdkUtils.logDebug("PayBillingActivity", "Setup finished.");
        if(!result.isSuccess()) {
            SdkUtils.logError("PayBillingActivity",
                    "Problem setting up in-app billing: "+ BillingHelper.getResponseDescription(result.responseCode));
            Message msg = new Message();
            msg.what = 0;
            msg.obj = activity.getResources().getString(R.string.sdk_pay_google_notice_1);
            activity.handler.sendMessage(msg);
            return;
        }
        if(activity.billingHelper == null) return;

        PayBillingActivity.refreshInventory(activity);
    }
}
