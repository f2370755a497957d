/*
 * Starts FaceTouchActivity from the welcome activity held by its WelcomeLoadTask and then finishes
 * that activity, so back does not return to it.
 */
package com.veldevik.ftouch.activities;

import android.content.Intent;

final class StartMainTask implements Runnable {

  private WelcomeLoadTask owner;
  
  StartMainTask(WelcomeLoadTask owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    Intent mainIntent = new Intent(owner.activity,
        FaceTouchActivity.class);
    owner.activity.startActivity(mainIntent);
    owner.activity.finish();
  }

}
