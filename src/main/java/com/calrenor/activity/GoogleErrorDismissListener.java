/*
 * Does the same as the other Google dismiss listener: when the error dialog closes it logs, clears
 * the activity's signingIn flag and finishes the activity with result code 3.
 */
package com.calrenor.activity;

import android.content.DialogInterface;

import com.calrenor.base.utils.SdkUtils;

final class GoogleErrorDismissListener implements DialogInterface.OnDismissListener {
    private LoginByGoogle activity;

    GoogleErrorDismissListener(LoginByGoogle activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        SdkUtils.logError("LoginByGoogle", "onDismiss:GooglePlayServicesUtil.showErrorDialogFragment");
        dialogInterface.dismiss();
        activity.signingIn = false;
        activity.setResult(3);
        activity.finish();
    }
}
