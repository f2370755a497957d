/*
 * Full-screen splash activity that records the screen size, registers itself with FaceTouch and
 * starts a WelcomeLoadTask. Its package-private fields hold screen and photo data that
 * saveInitParams writes into the private "INIT" preferences.
 */
package com.veldevik.ftouch.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.R;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.p;

import java.util.Arrays;

public class WelcomeActivity extends Activity {

  // stores the screen and photo parameters in the "INIT" preferences
  static void saveInitParams(WelcomeActivity activity) {
    // photoUri must be set before this call; faceLandmarks is stored as text such as "[1, 2, 3,
    // 4]", or "null" when unset.
    SharedPreferences.Editor editor = activity.getSharedPreferences("INIT", Context.MODE_PRIVATE)
        .edit();
    editor.putInt("screen_width", activity.screenWidth);
    editor.putInt("screen_height", activity.screenHeight);
    editor.putInt("photo_width", activity.photoWidth);
    editor.putInt("photo_height", activity.photoHeight);
    editor.putString("face_landmarks", Arrays.toString(activity.faceLandmarks));
    editor.putString("photo_uri", activity.photoUri.toString());
    // commit writes synchronously on the calling thread.
    editor.commit();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    p.a();
    p.d(FaceTouchActivity.getInstance());
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window win = getWindow();
    win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.start);
    Display display = getWindowManager().getDefaultDisplay();
    // Read before the load task starts so that it already sees the screen size.
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();

    FaceTouch.setActivity(this);
    WelcomeLoadTask loadTask = new WelcomeLoadTask(this);
    loadTask.execute();
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  // ///////////////////// data /////////////////
  Bitmap photo = null;
  /**
   * Four ints per face, in the layout FaceDetectTask reads.
   */
  int[] faceLandmarks;
  // image data
  Uri photoUri;

  // image size information
  int screenWidth;
  int screenHeight;
  int photoWidth;
  int photoHeight;
}
