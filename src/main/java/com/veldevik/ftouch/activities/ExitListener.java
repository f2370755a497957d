/*
 * Dialog button handler for the quit prompt: it logs and then finishes the FaceTouchActivity it
 * was given.
 */
package com.veldevik.ftouch.activities;

import android.content.DialogInterface;

import com.veldevik.ftouch.util.Logger;

final class ExitListener implements
    android.content.DialogInterface.OnClickListener {

  private FaceTouchActivity activity;

  ExitListener(FaceTouchActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    Logger.info("MainView", "activity is finished");
    activity.finish();
  }
}
