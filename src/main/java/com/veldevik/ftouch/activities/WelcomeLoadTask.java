/*
 * Prepares the first working photo off the UI thread. It loads switch photo 1 and its landmarks
 * into the activity, records the size, saves a JPEG and stores the init parameters, then creates
 * the FaceTouch singleton. Afterwards the UI thread copies data to storage and runs StartMainTask.
 */
package com.veldevik.ftouch.activities;

import android.os.AsyncTask;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.util.AssetLoader;
import com.veldevik.ftouch.util.BitmapSaver;

// Loads the default photo and initializes FaceTouch in the background.
final class WelcomeLoadTask extends AsyncTask<Object, Void, Object> {
    final WelcomeActivity activity;
    WelcomeLoadTask(WelcomeActivity activity) {
        this.activity = activity;
    }

	@Override
	protected final Object doInBackground(Object... arg0) {
		activity.photo = AssetLoader.getInstance().getSwitch(1);
		activity.faceLandmarks = AssetLoader.getInstance().getSwitchLandmarks(1);
		activity.photoWidth = activity.photo.getWidth();
		activity.photoHeight = activity.photo.getHeight();
		activity.photoUri = BitmapSaver.saveJpeg(activity.photo, "working_image_jpg");
		// The bitmap is recycled only after its size and JPEG are taken, so nothing after this
		// line may read it.
		activity.photo.recycle();
		WelcomeActivity.saveInitParams(activity);
		FaceTouch.getInstance(); // creates the FaceTouch instance
		return null;
	}

	@Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        AssetLoader.getInstance().copyDataToStorage();
        activity.runOnUiThread(new StartMainTask(this));
    }
}
