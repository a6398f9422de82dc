/*
 * Runnable that shows a yes/no AlertDialog with the given message on the stored PayOneActivity.
 * Yes runs the supplied listener, and no has no listener, so it only dismisses the dialog.
 */
package com.calrenor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ErrorDialogRunnable implements Runnable {
  private PayOneActivity activity;
  private String message;
  private DialogInterface.OnClickListener listener;

  ErrorDialogRunnable(PayOneActivity activity, String message, DialogInterface.OnClickListener listener) {
    this.activity = activity;
    this.message = message;
    this.listener = listener;
  }

  @Override public final void run() {
    new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.btn_yes, listener)
        .setNegativeButton(R.string.btn_no, null).create().show();
  }
}
