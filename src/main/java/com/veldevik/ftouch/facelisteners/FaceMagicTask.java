/*
 * Crops the face box chosen in FaceSelectListener out of the photo and passes its pixels to
 * FaceTouch.performFaceMagic in the background, then dismisses the progress dialog. Unlike
 * FaceDetectTask, it leaves the activity open.
 */
package com.veldevik.ftouch.facelisteners;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.veldevik.ftouch.FaceTouch;

final class FaceMagicTask extends AsyncTask {

	private final ProgressDialog progressDialog;
	private FaceSelectListener owner;

	FaceMagicTask(FaceSelectListener owner, ProgressDialog progressDialog) {
		this.owner = owner;
		this.progressDialog = progressDialog;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		owner.photoWidth = owner.photo.getWidth();
		owner.photoHeight = owner.photo.getHeight();
		
		// The selected face's box occupies four consecutive entries starting at selectedIndex * 4.
		int faceWidth = owner.detections[owner.selectedIndex * 4 + 2];
		int faceHeight = owner.detections[owner.selectedIndex * 4 + 3];
		int faceX = owner.detections[owner.selectedIndex * 4];
		int faceY = owner.detections[owner.selectedIndex * 4 + 1];
		
		int[] pixels = new int[faceWidth * faceHeight];
		Log.i("FaceSelectListener", "photowidth=" + owner.photoWidth + ", photoheight=" + owner.photoHeight + " width=" + faceWidth + " height=" + faceHeight);
		// The stride equals faceWidth, so rows pack with no gaps; the box must lie inside the
		// photo or getPixels throws.
		owner.photo.getPixels(pixels, 0, faceWidth, faceX, faceY, faceWidth, faceHeight);	
		
		FaceTouch.getInstance().performFaceMagic(pixels, faceWidth, faceHeight);
		
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		progressDialog.dismiss();
		
		return;
	}
}
