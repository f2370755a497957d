/*
 * Handles gallery taps and the detect button for FaceSelectActivity. A tap highlights the item,
 * zooms the photo onto that face and reveals the button. The button copies the selected box into
 * faceBox and, depending on the mode, starts FaceDetectTask or FaceMagicTask. Those tasks read
 * this object's fields and write the photo size and landmarks back into it. The constructor
 * captures the activity's photo, boxes and view once.
 */
package com.veldevik.ftouch.facelisteners;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.veldevik.ftouch.R;
import com.veldevik.ftouch.activities.FaceSelectActivity;

public final class FaceSelectListener implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView photoView;
	private View selectedView = null;
	
	/**
	 * Same array as the activity's landmarks, holding four ints per face.
	 */
	int[] detections;
	int selectedIndex;
	int photoWidth;
	int photoHeight;
	Bitmap photo;
	int[] faceBox = new int[4];
	private Matrix imageMatrix;
	private int mode;
	
	FaceSelectActivity activity;
	/**
	 * Filled by FaceDetectTask through getFaceLandmarks.
	 */
	int[] landmarks = new int[140];
	
	public FaceSelectListener(final FaceSelectActivity activity) {
		imageMatrix = new Matrix();
		selectedIndex = 0;
		mode = 0;
		this.activity = activity;
		detections = activity.landmarks;
		photo = activity.photo;
		photoView = activity.photoView;
		// Replaces the 0 set above with the activity's "type" extra.
		mode = activity.faceType;
	}
	
	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
			case R.id.detect_btn:
				// Copied before any task starts, because the tasks read faceBox instead of
				// detections.
				faceBox[0] = detections[selectedIndex * 4];
				faceBox[1] = detections[selectedIndex * 4 + 1];
				faceBox[2] = detections[selectedIndex * 4 + 2];
				faceBox[3] = detections[selectedIndex * 4 + 3];
								
				if (mode == 0) {
					ProgressDialog progressDialog = ProgressDialog.show(activity, activity.getString(R.string.process_landmarks), activity.getString(R.string.please_wait));
					
					FaceDetectTask detectTask = new FaceDetectTask(this, progressDialog);
					detectTask.execute();					
				}
				else if (mode == 3) {
					ProgressDialog progressDialog = ProgressDialog.show(activity, activity.getString(R.string.process_landmarks), activity.getString(R.string.please_wait));
					FaceMagicTask magicTask = new FaceMagicTask(this, progressDialog);
					magicTask.execute();
				}
			
				// Runs in every mode; a mode other than 0 or 3 does nothing else.
				if (selectedView != null) {
					selectedView.setBackgroundResource(R.drawable.selector_record_nopressed);
					selectedView = null;
				}
				
				break;
		}
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		if (selectedView != null)			
			selectedView.setBackgroundResource(R.drawable.selector_record_nopressed);

		selectedView = v;
		selectedView.setBackgroundResource(R.drawable.selector_record_pressed);
		
		int faceX = detections[position * 4];
		int faceY = detections[position * 4 + 1];
		int faceWidth = detections[position * 4 + 2];
		int faceHeight = detections[position * 4 + 3];
		
		final int screenWidth = activity.screenWidth;
		final int screenHeight = activity.screenHeight;
		
		// The scale makes the face as wide as the screen, and the translation puts the face centre
		// at the screen centre. Example: a 480x800 screen and a face at 100,200 sized 240x240 give
		// scale 2, dx = 240 - 2 * 220 = -200 and dy = 400 - 2 * 320 = -240.
		float scaleFactor = (float)screenWidth / faceWidth;
		
        float[] imageMatrixEntries = {1, 0, 0, 0, 1, 0, 0, 0, 1};
        
        imageMatrixEntries[Matrix.MSCALE_X] = scaleFactor;
        imageMatrixEntries[Matrix.MSCALE_Y] = scaleFactor;
        
        // faceWidth/2 and faceHeight/2 use integer division, so odd sizes round down before
        // scaling.
        float dx = (float)screenWidth/2 - scaleFactor * (faceX + faceWidth/2);
        float dy = (float)screenHeight/2 - scaleFactor * (faceY + faceHeight/2);
        
        imageMatrixEntries[Matrix.MTRANS_X] = dx;
        imageMatrixEntries[Matrix.MTRANS_Y] = dy;                
        
        imageMatrix.setValues(imageMatrixEntries);
		
		photoView.setImageMatrix(imageMatrix);
		
		selectedIndex = position;
		
		activity.detectButton.setVisibility(View.VISIBLE);
	}
}
