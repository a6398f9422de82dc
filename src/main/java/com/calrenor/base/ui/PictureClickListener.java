/*
 * Forwards a click on a picture row to the adapter's listener with the view's tag as path, doing
 * nothing while no listener is set.
 */
package com.calrenor.base.ui;

import android.view.View;

final class PictureClickListener implements View.OnClickListener {

    private PictureAdapter adapter;

    PictureClickListener(PictureAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View v) {
        if (adapter.listener != null) adapter.listener.onItemClick(v, (String) v.getTag());
    }
}
