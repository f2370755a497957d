/*
 * Applies FaceWarpTask and FaceSaveTask results: done=1 resets the controller to Idle, while
 * done=2 hides the GL view and shows the blended bitmap in the photo view with its fit-to-screen
 * matrix.
 */
package com.veldevik.ftouch.input;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.veldevik.ftouch.activities.FaceTouchActivity;

final class TransformHandler extends Handler {
    private TransformController owner;
    TransformHandler(TransformController owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        int done = msg.getData().getInt("done");
        if (done == 1) {

        	owner.resetSelection();
        }
        else if (done == 2) {	
            //the face texture has been loaded
            FaceTouchActivity.getInstance().hideGlView();
        	owner.photoView.setImageBitmap(owner.bitmap);
        	owner.photoView.setImageMatrix(owner.matrix);     	
        	owner.photoView.setVisibility(View.VISIBLE);
        }
    }
}
