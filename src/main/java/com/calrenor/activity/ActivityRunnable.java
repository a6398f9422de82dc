/*
 * Runnable that starts a purchase by passing its stored PayBillingActivity to the static
 * launchPurchase when run.
 */
package com.calrenor.activity;

final class ActivityRunnable implements Runnable {
  private PayBillingActivity activity;

  ActivityRunnable(PayBillingActivity activity) {
    this.activity = activity;
  }

  @Override public final void run() {
    PayBillingActivity.launchPurchase(activity);
  }
}
