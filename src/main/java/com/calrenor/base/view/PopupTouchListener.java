package com.calrenor.base.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the share popup when the dim area around its choices is touched; touches on the choices
 * are taken by their own click listeners and never reach the popup's content view.
 */
final class PopupTouchListener implements View.OnTouchListener {

    private PopupWindow popup;

    PopupTouchListener(GoldSdkAssistant owner, View contentView, PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Dismisses only on the finger's release; the down and move events are consumed and do
        // nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            popup.dismiss();
        }
        // Always true, so no touch on the dim area reaches the views behind the popup.
        return true;
    }
}
