/*
 * Connects the three menu buttons found in a root view to itself. On each click it resets the
 * FaceTouch counter and then starts the matching action on the FaceTouchActivity singleton:
 * picking an image, taking a photo, or showing dialog 5.
 */
package com.veldevik.ftouch.facelisteners;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.R;
import com.veldevik.ftouch.activities.FaceTouchActivity;

import java.io.File;

public final class MenuClickListener implements View.OnClickListener {
	
	private Button pickButton;
	private Button captureButton;
	private Button dialogButton;
	
	public MenuClickListener(View rootView) {
		pickButton = (Button) rootView.findViewById(R.id.pickbutton);
		captureButton = (Button) rootView.findViewById(R.id.camerabutton);	
		dialogButton = (Button) rootView.findViewById(R.id.dialogbutton);
		
		pickButton.setOnClickListener(this);
		captureButton.setOnClickListener(this);	
		dialogButton.setOnClickListener(this);
	}
	
	@Override
	public final void onClick(final View v) {
		switch(v.getId()) {
		case R.id.pickbutton:
			FaceTouch.getInstance().resetCounter();
			
			Intent intent = new Intent();
			
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1 marks a gallery pick when the result comes back to FaceTouchActivity.
			FaceTouchActivity.getInstance().startActivityForResult(intent, 1);
			break;
		case R.id.camerabutton:	
			FaceTouch.getInstance().resetCounter();
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its image to a fixed file instead of returning it in the intent;
            // request code 2 marks this result.
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/", "test.jpg")));
            FaceTouchActivity.getInstance().startActivityForResult(intent1, 2);
			break;
		case R.id.dialogbutton:	
			FaceTouch.getInstance().resetCounter();
			FaceTouchActivity.getInstance().showDialog(5);
			break;
		}
	}
	
	
}
