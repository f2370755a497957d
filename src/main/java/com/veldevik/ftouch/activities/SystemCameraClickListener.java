package com.veldevik.ftouch.activities;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * Camera button of dialog 6. The camera app writes the picture to /sdcard/test2.jpg, and
 * onActivityResult picks it up with request code 10.
 */
final class SystemCameraClickListener implements View.OnClickListener {

  private FaceTouchActivity activity;

  SystemCameraClickListener(FaceTouchActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.dismissDialog(6);
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/", "test2.jpg")));
    activity.startActivityForResult(intent, 10);
  }
}
