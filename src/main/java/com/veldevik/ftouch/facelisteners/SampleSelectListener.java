/*
 * Reacts to a tap in the sample dialog by showing a progress dialog and starting SampleLoadTask
 * for the tapped position. The package-level fields are the task's output, written from its
 * background thread.
 */
package com.veldevik.ftouch.facelisteners;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.veldevik.ftouch.R;
import com.veldevik.ftouch.activities.FaceTouchActivity;
import com.veldevik.ftouch.util.Logger;

public final class SampleSelectListener implements android.widget.AdapterView.OnItemClickListener {

	private Dialog dialog;
	
	Bitmap photo = null;
	Uri photoUri;
	int photoWidth;
	int photoHeight;
	int[] landmarks;
	
	public SampleSelectListener(final Dialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
		Logger.info("FaceTouch_SampleSelectListener", "OnItemClickListener " + position);
		ProgressDialog progressDialog= ProgressDialog.show(FaceTouchActivity.getInstance(), FaceTouchActivity.getInstance().getString(R.string.load_photo), FaceTouchActivity.getInstance().getString(R.string.please_wait));
		
		SampleLoadTask loadTask = new SampleLoadTask(this, progressDialog);		
		// Passed as Integer[] because SampleLoadTask casts its params to that type.
		loadTask.execute(new Integer[] {position});
		
		// The sample dialog closes at once, without waiting for the load to finish.
		dialog.dismiss();
	}
}
