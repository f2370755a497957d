package com.veldevik.ftouch.activities;

import android.content.Intent;
import android.view.View;

/**
 * Gallery button of dialog 6. The picked image comes back to onActivityResult with request code 11.
 */
final class LogicCameraClickListener implements View.OnClickListener {

  private FaceTouchActivity activity;

  LogicCameraClickListener(FaceTouchActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.dismissDialog(6);
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    activity.startActivityForResult(intent, 11);
  }
}
