/*
 * Forwards a click to the feedback activity's own button handler, passing the tapped view
 * unchanged.
 */
package com.calrenor.activity;

import android.view.View;

final class FeedbackButtonClick implements View.OnClickListener {
    private FeedbackActivity activity;

    FeedbackButtonClick(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.buttonOnClick(view);
    }
}
