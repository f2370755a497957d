/*
 * Resets landmark editing in the background: selection goes to 0, the working photo is saved and
 * its URI stored on the editor, resetAsmPoints is called with the editor's landmarks, and the
 * landmarks are persisted. Then the dialog closes and done=1 goes to the editor's handler.
 */
package com.veldevik.ftouch.input;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.veldevik.ftouch.FaceTouch;

final class ResetTask extends AsyncTask<Object, Void, Object> {
    private LandmarkEditor owner;
    private final ProgressDialog dialog;
    ResetTask(LandmarkEditor owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

	@Override
	protected final Object doInBackground(Object... arg0) {
	    FaceTouch.getInstance().setSelection(0);
	    // store the working image
		owner.photoUri = FaceTouch.getInstance().savePhoto("working_image_jpg");
	    FaceTouch.getInstance().resetAsmPoints(owner.landmarks);
	    LandmarkEditor.saveLandmarks(owner);
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object dummy) {
		dialog.dismiss();
	    //Fire off a message to the owner to let it know that work is done.
		Message msg = owner.handler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("done", 1);
	    msg.setData(data);
	    owner.handler.sendMessage(msg);
	}
}
