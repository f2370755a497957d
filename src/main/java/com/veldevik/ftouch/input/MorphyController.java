package com.veldevik.ftouch.input;

import android.app.ProgressDialog;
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
 * Handles the morph picker. A thumbnail click loads that morph. Ok saves the result, or only
 * leaves the mode when nothing was loaded.
 */
public final class MorphyController implements View.OnClickListener, AdapterView.OnItemClickListener {
	private PhotoView photoView;
	private View selectedView = null;
	/**
	 * -1 means no morph has been loaded by this controller. LoadMorphyTask backs up the face only
	 * while it is -1.
	 */
	int lastLoadedIndex = -1;
	int selectedIndex = -1;
	Handler handler;

	Uri imageUri;
	Bitmap bitmap;
	int width, height;
	private Matrix matrix = new Matrix();

	int landmarks[];
	
    public MorphyController() {   
    	handler = new MorphyHandler(this);
    	lastLoadedIndex = -1; 	
    	photoView = FaceTouchActivity.getInstance().photoView;
    }
       
    final void resetSelection() {
        //Go back to idle state where the buttons on the main screen are once
        //again clickable and the user can do new stuff.
        FaceTouchActivity.getInstance().setState( EditMode.Idle);
        if (selectedView != null) {
        	selectedView.setBackgroundResource(R.drawable.thumbnail);
        	selectedView = null;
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
	            	new SaveMorphyTask(this, dialog).execute();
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
		// Clicking the thumbnail that is already selected does not reload, though selectedIndex is
		// still updated.
		if(v != selectedView){
			if(selectedView != null){
				selectedView.setBackgroundResource(R.drawable.thumbnail);
			}
			selectedView = v;
			selectedView.setBackgroundResource(R.drawable.thumbnail_s);
			Toast.makeText(FaceTouchActivity.getInstance(), "wait for a second ...", Toast.LENGTH_SHORT).show();
            // Loading runs off the UI thread. The toast appears at once.
            new LoadMorphyTask(this).execute();	
		}
		
	}

}
