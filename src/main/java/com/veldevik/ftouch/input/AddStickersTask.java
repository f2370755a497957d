package com.veldevik.ftouch.input;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.activities.FaceTouchActivity;

final class AddStickersTask extends AsyncTask<Object, Void, Object> {
    private PhotoEditor owner;
    private final ProgressDialog dialog;
    AddStickersTask(PhotoEditor owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

	@Override
	protected final Object doInBackground(Object[] arg0) {
		// The first argument must be the combined bitmap, at least canvasWidth by canvasHeight, or
		// getPixels throws.
		final Bitmap bitmaps[] = (Bitmap[])arg0;
	    
	    // Get pixel data from the combined bitmap.
	    int pixelsCombined[] = new int[owner.canvasWidth * owner.canvasHeight];
	    Bitmap bitmapCombined = bitmaps[0];
	    bitmapCombined.getPixels(pixelsCombined, 0, owner.canvasWidth,
	                             0, 0, owner.canvasWidth, owner.canvasHeight);
	    
	    // The pixels are copied out first, so the bitmap can be recycled before they are handed to
	    // FaceTouch.
	    bitmapCombined.recycle();
		FaceTouch.getInstance().addStickers(pixelsCombined);
	    
	    owner.photoUri = FaceTouch.getInstance().savePhoto("working_image_jpg");
	    
	    // Persist the location of the working image.
		SharedPreferences.Editor editor = FaceTouchActivity.getInstance().getSharedPreferences("INIT", FaceTouchActivity.MODE_PRIVATE).edit();
	    editor.putString("photo_uri", owner.photoUri.toString());
	    editor.commit();
	    
	    // Drop and recreate the FaceTouch instance.
	    FaceTouch.instance = null;
	    FaceTouch.getInstance();
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object dummy) {
		// This runs on the UI thread. Code 1 tells the owner's handler that the save is complete.
		dialog.dismiss();
	    //Fire off a message to the owner to let it know that work is done.
		android.os.Message msg = owner.handler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("done", 1);
	    msg.setData(data);
	    owner.handler.sendMessage(msg);
	}
}
