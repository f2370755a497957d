/*
 * Applies the selected morphy image to the user's face off the UI thread. It loads the morphy
 * bitmap and landmarks into the controller, backs up the face before the first morph since the
 * controller was created, and hands the pixels to FaceTouch.tigerFace. A toast then asks the user
 * to drag one finger.
 */
package com.veldevik.ftouch.input;

import android.os.AsyncTask;
import android.widget.Toast;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.activities.FaceTouchActivity;
import com.veldevik.ftouch.util.AssetLoader;

final class LoadMorphyTask extends AsyncTask<Object, Void, Object> {
    private MorphyController owner;
    LoadMorphyTask(MorphyController owner) {
        this.owner = owner;
    }

	
	@Override
	protected final Object doInBackground(Object... arg0) {
		
			owner.bitmap = AssetLoader.getInstance().getMorphy(owner.selectedIndex);
			owner.landmarks = AssetLoader.getInstance().getMorphyLandmarks(owner.selectedIndex);
			
			owner.width = owner.bitmap.getWidth();
			owner.height = owner.bitmap.getHeight();
			
			int pixels[] = new int[owner.width * owner.height];
			
			if(owner.lastLoadedIndex == -1) // back up the user's face before the first morph
				FaceTouch.getInstance().backupFace();
			
			owner.lastLoadedIndex = owner.selectedIndex;
			owner.bitmap.getPixels(pixels, 0, owner.width, 0, 0, owner.width, owner.height);
		
			// Recycled once its pixels are copied; only the array is passed on.
			owner.bitmap.recycle();
			FaceTouch.getInstance().tigerFace(pixels, owner.width, owner.height, owner.landmarks);

		return null;
	}
	
	@Override
    protected final void onPostExecute(Object dummy) {
		Toast.makeText(FaceTouchActivity.getInstance(), "move one finger on screen to adjust", Toast.LENGTH_SHORT).show();
	}
}
