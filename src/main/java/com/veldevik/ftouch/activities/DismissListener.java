/*
 * Dialog button handler that closes the dialog it was clicked in.
 */
package com.veldevik.ftouch.activities;

import android.content.DialogInterface;

final class DismissListener implements
    android.content.DialogInterface.OnClickListener {
  private FaceTouchActivity activity;

  DismissListener(FaceTouchActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
  }
}
