/*
 * Dispatches FaceDetectTask's progress messages to FaceSelectActivity on the thread that created
 * this handler: what 0 fits the photo, 1 builds the gallery and 2 shows the no-face message; any
 * other value is ignored.
 */
package com.veldevik.ftouch.activities;

import android.os.Handler;
import android.os.Message;

final class SelectHandler extends Handler {

  private FaceSelectActivity activity;

  SelectHandler(FaceSelectActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
    case 0:
      activity.fitPhotoToScreen();
      break;
    case 1:
      activity.setupGallery();
      break;
    case 2:
      activity.showNoFaceMessage();
      break;
    }
  }

}
