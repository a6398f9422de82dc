/*
 * Dialog button listener that starts the OneStore login flow on the stored activity with request
 * code 1001 and its login listener.
 */
package com.calrenor.activity;

import android.content.DialogInterface;

final class LoginClickListener implements DialogInterface.OnClickListener {
  private PayOneActivity activity;

  LoginClickListener(PayOneActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    activity.purchaseClient.launchLoginFlowAsync(5, activity, 1001, activity.loginFlowListener);
  }
}
