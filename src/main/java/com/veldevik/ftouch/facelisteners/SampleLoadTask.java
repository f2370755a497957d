/*
 * Loads a bundled sample photo in the background and makes it the working image. doInBackground
 * fetches the bitmap and landmarks for the tapped position from AssetLoader and keeps the Uri of a
 * saved JPEG copy. It writes the same "INIT" preference keys that FaceDetectTask uses, then resets
 * FaceTouch and reloads its texture. onPostExecute closes the progress dialog.
 */
package com.veldevik.ftouch.facelisteners;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.activities.FaceTouchActivity;
import com.veldevik.ftouch.util.AssetLoader;
import com.veldevik.ftouch.util.BitmapSaver;

import java.util.Arrays;

final class SampleLoadTask extends AsyncTask {

	private SampleSelectListener listener;
	private final ProgressDialog progressDialog;
	
	SampleLoadTask(SampleSelectListener listener, ProgressDialog progressDialog) {
		this.listener = listener;
		this.progressDialog = progressDialog;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// The cast holds because SampleSelectListener passes an Integer[].
		Integer pos = ((Integer[]) params)[0];
		listener.photo = AssetLoader.getInstance().getSwitch(pos);
		listener.landmarks = AssetLoader.getInstance().getSwitchLandmarks(pos);

		listener.photoWidth = listener.photo.getWidth();
		listener.photoHeight = listener.photo.getHeight();
		listener.photoUri = BitmapSaver.saveJpeg(listener.photo, "working_image_jpg");
		// Recycled only after its size is read and the JPEG is saved, since both steps need the
		// bitmap.
		listener.photo.recycle();

		SharedPreferences.Editor editor = FaceTouchActivity.getInstance().getSharedPreferences("INIT", 0).edit();
		editor.putInt("photo_width", listener.photoWidth);
		editor.putInt("photo_height", listener.photoHeight);
		editor.putString("face_landmarks", Arrays.toString(listener.landmarks));
		editor.putString("photo_uri", listener.photoUri.toString());				
		// commit writes synchronously, so the new values are stored before FaceTouch is reset
		// below.
		editor.commit();

		FaceTouch.freezeGL();
		// drop the shared instance before reloading the texture
		FaceTouch.instance = null;
		FaceTouch.getInstance().changeTexture();
		
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		progressDialog.dismiss();
	}

}
