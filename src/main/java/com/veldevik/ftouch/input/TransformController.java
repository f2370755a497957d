package com.veldevik.ftouch.input;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.veldevik.ftouch.R;
import com.veldevik.ftouch.activities.FaceTouchActivity;
import com.veldevik.ftouch.ui.PhotoView;

/**
 * Handles the face switch picker. A thumbnail click warps the user's face into that photo. Ok
 * saves the result, or only cancels when nothing was loaded.
 */
public final class TransformController implements View.OnClickListener, AdapterView.OnItemClickListener {
	PhotoView photoView;
	private View selectedView = null;
	/**
	 * -1 until the first warp. FaceWarpTask captures the face map only while it is -1, and Ok
	 * saves only when it is not.
	 */
	int lastLoadedIndex = -1;
	int selectedIndex = -1;
	Handler handler;

	Uri imageUri;
	Bitmap bitmap;
	int width, height;
	Matrix matrix = new Matrix();

	int landmarks[];
	int faceMap[];
    
	public TransformController() {   
    	handler = new TransformHandler(this);
    	lastLoadedIndex = -1; 
    	photoView = FaceTouchActivity.getInstance().photoView;
    }
       
    final void resetSelection() {
        //Go back to idle state where the buttons on the main screen are once
        //again clickable and the user can do new stuff.
    	FaceTouchActivity.getInstance().showGlView();
        FaceTouchActivity.getInstance().setState( EditMode.Idle);
        if (selectedView != null) {
        	selectedView.setBackgroundResource(R.drawable.thumbnail);
        	selectedView = null;
        }
    }
    
    /**
     * Maps saved landmark points 15 to 67 into the region of the photo just loaded. Both
     * this.landmarks and the saved array need at least 140 entries.
     */
    final void restoreLandmarks(){
		SharedPreferences sharedPref = FaceTouchActivity.getInstance().getSharedPreferences("INIT",FaceTouchActivity.MODE_PRIVATE);

		int width = sharedPref.getInt("photo_width", 0);
		int height = sharedPref.getInt("photo_height", 0);

		String landmarks = sharedPref.getString("face_landmarks", "");
		String[] coords;
		// Splitting "[1, 2, 3]" on runs of non-digits yields "", "1", "2", "3", which is why the
		// first element is skipped.
		coords = landmarks.split("[^0-9]+");
		int savedLandmarks[];
		savedLandmarks = new int[coords.length-1]; // the first element is empty

		for (int i=1; i<coords.length; i++){
			savedLandmarks[i-1] = Integer.parseInt(coords[i]);
		}

		// Point i is stored at 4+2i (x) and 5+2i (y). Each point is offset from the region corner
		// and scaled by the width ratio on both axes. For example, saved x 150, saved left 100 and
		// saved width 200, with new left 50 and new width 100, gives 50 + (150-100)*100/200 = 75.
		for (int i=15; i<68; i++){
			this.landmarks[4+i*2] = this.landmarks[0] +
					(int)((float)((savedLandmarks[4+i*2] - savedLandmarks[0]) * this.landmarks[2]) /  savedLandmarks[2]);
			this.landmarks[4+i*2+1] = this.landmarks[1] +
					(int)((float)((savedLandmarks[4+i*2+1] - savedLandmarks[1]) * this.landmarks[2]) /  savedLandmarks[2]);
		}
	
    }
    
	@Override
	public final void onClick(View v) {
		// Identify the clicked button.
        switch (v.getId()) {
	        case R.id.actionButton: {
	            //When the 'Ok' button is clicked and no item was loaded, it's a
	            //'cancel' operation so we don't have to do any further processing.
	            if (lastLoadedIndex != -1) {
	            	ProgressDialog dialog = ProgressDialog.show(
	              		FaceTouchActivity.getInstance(),
	              		FaceTouchActivity.getInstance().getString(R.string.saving_label),
	              		FaceTouchActivity.getInstance().getString(R.string.save_work_comment));
	            	new FaceSaveTask(this, dialog).execute();
	            } else {
	              	resetSelection();
	            }
	        }
	        // The ok case falls through to here. With an empty body this has no effect.
	        default: {
	            //Just to be on the save side with regards to the invalid button, we
	            //don't have to do anything here.
	        }
        }		
	}


	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		selectedIndex = position;
		// Reselecting the highlighted thumbnail skips the warp, though selectedIndex is still
		// updated.
		if(v != selectedView){
			if(selectedView != null){
				selectedView.setBackgroundResource(R.drawable.thumbnail);
			}
			selectedView = v;
			selectedView.setBackgroundResource(R.drawable.thumbnail_s);			
			Toast.makeText(FaceTouchActivity.getInstance(), "wait for a second ...", Toast.LENGTH_SHORT).show();
            new FaceWarpTask(this).execute();	
		}
		
	}

}
