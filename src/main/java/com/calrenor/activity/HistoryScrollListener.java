/*
 * Starts loading the next history page when the scroll state changes while the last adapter item
 * is visible and no load is already running.
 */
package com.calrenor.activity;

import android.widget.AbsListView;

final class HistoryScrollListener implements AbsListView.OnScrollListener {
  private int visibleEnd;
  private int totalItemCount;
  private PayHistoryActivity activity;

  HistoryScrollListener(PayHistoryActivity activity) {
    this.activity = activity;
  }

  @Override public final void onScrollStateChanged(AbsListView view, int scrollState) {
    // For example, 20 items with last visible position 19 match, since 19 + 1 equals the count.
    if (activity.adapter != null
        && activity.adapter.getCount() == view.getLastVisiblePosition() + 1
        && !activity.loading.get()) {
      activity.loadPage();
    }
  }

  @Override public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    this.visibleEnd = firstVisibleItem + visibleItemCount;
    this.totalItemCount = totalItemCount;
  }
}
