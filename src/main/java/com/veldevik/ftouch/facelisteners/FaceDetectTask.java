/*
 * Computes facial landmarks for the chosen face box off the UI thread, then stores the result and
 * closes the selecting activity. doInBackground reads every pixel of the photo and restarts the
 * FaceTouch engine with them. It then passes in the box and collects the landmarks into the
 * listener's array. onPostExecute runs on the UI thread, saves the size, landmarks and Uri to the
 * "INIT" preferences, and returns the box to the caller with RESULT_OK.
 */
package com.veldevik.ftouch.facelisteners;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevik.ftouch.FaceTouch;

import java.util.Arrays;

final class FaceDetectTask extends AsyncTask {

	private FaceSelectListener owner;
	private final ProgressDialog progressDialog;

	FaceDetectTask(FaceSelectListener owner, ProgressDialog progress) {
		this.owner = owner;	
		progressDialog = progress;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		owner.photoWidth = owner.photo.getWidth();
		owner.photoHeight = owner.photo.getHeight();
		FaceTouch.getInstance().setPhotoSize(owner.photoWidth, owner.photoHeight);						

		// One int per pixel, so a 1000x800 photo needs 800,000 entries.
		int[] pixels = new int[owner.photoWidth * owner.photoHeight];		
		owner.photo.getPixels(pixels, 0, owner.photoWidth, 0, 0, owner.photoWidth, owner.photoHeight);

		// Any earlier engine state is released before the engine is set up with this photo's
		// pixels.
		FaceTouch.getInstance().releaseFaceTouchian();
		FaceTouch.getInstance().initFaceTouchian(pixels, owner.photoWidth, owner.photoHeight);
		FaceTouch.getInstance().setPhotoUri(owner.activity.photoUri);

		// Only x, y and width serve as anchors; the full four-value box goes to setFaceLocation.
		int x = owner.faceBox[0];
		int y = owner.faceBox[1];
		int width = owner.faceBox[2];	

		FaceTouch.getInstance().setAnchors(x, y, width);
		FaceTouch.getInstance().setFaceLocation(owner.faceBox);
		FaceTouch.getInstance().performMagic();

		FaceTouch.getInstance().getFaceLandmarks(owner.landmarks);
		
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		SharedPreferences.Editor editor = owner.activity.getSharedPreferences("INIT", Context.MODE_PRIVATE).edit();
		editor.putInt("photo_width", owner.photoWidth);
		editor.putInt("photo_height", owner.photoHeight);
		// Stored as text such as "[12, 34, ...]", because preferences cannot hold int arrays.
		editor.putString("face_landmarks", Arrays.toString(owner.landmarks));
		editor.putString("photo_uri", owner.activity.photoUri.toString());				
		// commit writes synchronously, so the values are saved before the activity finishes below.
		editor.commit();
		
		progressDialog.dismiss();			
		
		final Bundle bundle = new Bundle();
		// The caller receives the box under "face" as x, y, width, height.
		bundle.putIntArray("face", owner.faceBox);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		
		owner.activity.setResult(Activity.RESULT_OK, mIntent);
		owner.activity.finish();
	}

}
