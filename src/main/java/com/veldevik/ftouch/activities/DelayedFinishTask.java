/*
 * Waits two seconds on the thread that runs it, then returns RESULT_OK with a Bundle holding an
 * int array under "face" to FaceSelectActivity's caller, and finishes that activity.
 */
package com.veldevik.ftouch.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

final class DelayedFinishTask implements Runnable {
  private FaceSelectActivity activity;

  DelayedFinishTask(FaceSelectActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    try {
      // An interrupt only prints its trace; the result is still delivered straight away.
      Thread.sleep(2000L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    Bundle data = new Bundle();
    int[] faceLandmarks = null;
    data.putIntArray("face", faceLandmarks);
    Intent mIntent = new Intent();
    mIntent.putExtras(data);
    activity.setResult(Activity.RESULT_OK, mIntent);
    activity.finish();
  }
}
