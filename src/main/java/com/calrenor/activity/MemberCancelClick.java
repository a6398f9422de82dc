/*
 * Cancels the member login screen: it reports result code 4 with a cancellation message, then
 * finishes the activity.
 */
package com.calrenor.activity;

import android.view.View;

final class MemberCancelClick implements View.OnClickListener {
    private LoginByMember activity;

    MemberCancelClick(LoginByMember activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finishWithMessage(4, "用户取消操作");
        activity.finish();
    }
}
