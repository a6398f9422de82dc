/*
 * Closes the feedback screen; when the current user's error code is "-13" or the screen's type is
 * 0, it first marks the SDK ready and sends a quit notice with code 2.
 */
package com.calrenor.activity;

import android.view.View;

import com.calrenor.base.utils.SdkCallbacks;
import com.calrenor.base.utils.SdkGlobals;

final class FeedbackCloseClick implements View.OnClickListener {
    private FeedbackActivity activity;

    FeedbackCloseClick(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if ("-13".equals(SdkGlobals.currentUser.errorCode) || activity.type == 0) {
            SdkGlobals.sdkReady = true;
            SdkCallbacks.notifyQuit(2, "账号被封禁");
        }
        activity.finish();
    }
}
