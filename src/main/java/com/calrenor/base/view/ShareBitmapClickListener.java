/*
 * Click handler for the popup's picture-and-text choice. It launches FBShareActivity from the
 * menu's context with the extras "bitmaps" and "action" set, then dismisses the popup it was
 * given.
 */
package com.calrenor.base.view;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.calrenor.activity.FBShareActivity;

final class ShareBitmapClickListener implements View.OnClickListener
{
    private GoldSdkAssistant owner;
    private PopupWindow popup;

    ShareBitmapClickListener(GoldSdkAssistant owner, PopupWindow popup){
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(owner.context, FBShareActivity.class);
        intent.putExtra("bitmaps", "");
        intent.putExtra("action", 2);
        owner.context.startActivity(intent);
        popup.dismiss();
    }

}
