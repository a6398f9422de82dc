/*
 * Click handler for the buy button that, when clicked, reads the user action listener from the
 * LuckyMainView it was built with.
 */
package com.calrenor.one.view;

import android.view.View;

final class BuyClickListener implements View.OnClickListener {

    private LuckyMainView mainView;

    BuyClickListener(LuckyMainView view) {
        this.mainView = view;
    }

    @Override
    public final void onClick(View v) {
        LuckyMainView.UserActionListener userActionListener = mainView.userActionListener;
    }
}
