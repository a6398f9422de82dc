/*
 * Delivers one page of history data to PayHistoryActivity. On success it stores the result as
 * pageData and posts message 0, and any exception or server error posts message 3.
 */
package com.calrenor.activity;

import com.calrenor.base.utils.SdkBootstrap;
import com.calrenor.googleplay.BillingHelper;

final class HistoryLoadCallback implements BillingHelper.LoginCallback {
  private PayHistoryActivity activity;

  HistoryLoadCallback(PayHistoryActivity activity) {
    this.activity = activity;
  }

  @Override public final void onSuccess(Object obj, String tag) {
    activity.pageData = (SdkBootstrap) obj;
    activity.handler.sendEmptyMessage(0);
  }

  @Override public final void onException(Exception e) {
    activity.handler.sendEmptyMessage(3);
  }

  @Override public final void onError(String code, String message) {
    activity.handler.sendEmptyMessage(3);
  }
}
