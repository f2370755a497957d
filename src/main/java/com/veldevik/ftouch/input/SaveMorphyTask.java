/*
 * Commits a morph in the background. It saves the current photo as the working image, passes the
 * landmarks to FaceTouch.saveMorphy, writes landmarks and image URI under the INIT preferences and
 * rebuilds the FaceTouch singleton. On the UI thread it closes the progress dialog and sends
 * done=1, which MorphyHandler turns into a return to Idle.
 */
package com.veldevik.ftouch.input;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.activities.FaceTouchActivity;

import java.util.Arrays;

final class SaveMorphyTask extends AsyncTask<Object, Void, Object> {
    private MorphyController owner;
    private final ProgressDialog dialog;
    SaveMorphyTask(MorphyController owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

	@Override
	protected final Object doInBackground(Object[] arg0) {
		owner.imageUri = FaceTouch.getInstance().savePhoto("working_image_jpg");

		FaceTouch.getInstance().saveMorphy(owner.landmarks);
		SharedPreferences.Editor editor = FaceTouchActivity.getInstance().getSharedPreferences("INIT", FaceTouchActivity.MODE_PRIVATE).edit();
		// Stored in Arrays.toString form, the format TransformController.restoreLandmarks parses
		// back.
		editor.putString("face_landmarks", Arrays.toString(owner.landmarks));		
	    editor.putString("photo_uri", owner.imageUri.toString());
	    editor.commit();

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
