/*
 * Click handler for the popup's text-only choice. It launches FBShareActivity from the menu's
 * context with no extras, then dismisses the popup it was given.
 */
package com.calrenor.base.view;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.calrenor.activity.FBShareActivity;

final class ShareDirectClickListener implements View.OnClickListener
{
    private GoldSdkAssistant owner;
    private PopupWindow popup;

    ShareDirectClickListener(GoldSdkAssistant owner, PopupWindow popup){
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, FBShareActivity.class);
        owner.context.startActivity(intent);
        popup.dismiss();
    }
}
