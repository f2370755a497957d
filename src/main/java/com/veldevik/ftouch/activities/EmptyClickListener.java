/*
 * Dialog button handler that does nothing itself; an AlertDialog button still closes its dialog
 * after the handler runs.
 */
package com.veldevik.ftouch.activities;

import android.content.DialogInterface;

final class EmptyClickListener implements android.content.DialogInterface.OnClickListener 
{

  private FaceTouchActivity activity;
  
  EmptyClickListener(FaceTouchActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
