/*
 * Commits a transformed face on a background thread. It sets the FaceTouch photo size from the
 * controller's width and height, saves the controller's bitmap as the working image, and persists
 * size, landmarks and image URI under the INIT preferences before rebuilding the FaceTouch
 * singleton. On the UI thread it closes the progress dialog and sends done=1, which
 * TransformHandler turns into a return to Idle.
 */
package com.veldevik.ftouch.input;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.activities.FaceTouchActivity;

import java.util.Arrays;

final class FaceSaveTask extends AsyncTask<Object, Void, Object> {
    private TransformController owner;
    private final ProgressDialog dialog;
    FaceSaveTask(TransformController owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

	@Override
	protected final Object doInBackground(Object[] arg0) {
		int pixels[];
		int tmpWidth;
		int tmpHeight;
		tmpWidth = owner.width;
		tmpHeight = owner.height;

		FaceTouch.getInstance().setPhotoSize(tmpWidth, tmpHeight);
		pixels = new int[tmpWidth * tmpHeight];
		owner.bitmap.getPixels(pixels, 0, tmpWidth, 0, 0, tmpWidth, tmpHeight);
		owner.bitmap = null;
		owner.bitmap = Bitmap.createBitmap(pixels, tmpWidth, tmpHeight, Bitmap.Config.ARGB_8888);
	    
	    owner.imageUri = FaceTouch.getInstance().saveWorkingImage(owner.bitmap);
	    owner.bitmap.recycle();
	    owner.bitmap = null;
	    // Persist the photo size, landmarks and working image location.
		SharedPreferences.Editor editor = FaceTouchActivity.getInstance().getSharedPreferences("INIT", FaceTouchActivity.MODE_PRIVATE).edit();
		editor.putInt("photo_width", tmpWidth);
		editor.putInt("photo_height", tmpHeight);
		// Arrays.toString gives the "[a, b, ...]" form that TransformController.restoreLandmarks
		// parses back by splitting on non-digits.
		editor.putString("face_landmarks", Arrays.toString(owner.landmarks));		
	    editor.putString("photo_uri", owner.imageUri.toString());
	    // commit writes synchronously, so these values are stored before the FaceTouch instance is
	    // recreated below.
	    editor.commit();
	    // Drop and recreate the FaceTouch instance.
	    FaceTouch.instance = null;
	    FaceTouch.getInstance();
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object dummy) {
		dialog.dismiss();
	    //Fire off a message to the owner to let it know that work is done.
		android.os.Message msg = owner.handler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("done", 1);
	    msg.setData(data);
	    owner.handler.sendMessage(msg);
	}
}
