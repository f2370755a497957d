/*
 * Connects two buttons in a given root view to one click handler. The dialog button asks the
 * FaceTouchActivity singleton to show dialog 4. The share button starts an ACTION_SEND intent
 * carrying the photo URI that FaceTouch holds.
 */
package com.veldevik.ftouch.toolbar;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.R;
import com.veldevik.ftouch.activities.FaceTouchActivity;

public final class ToolbarController implements View.OnClickListener {
	private View root;

	private Button dialogButton;
	private Button shareButton;
	private FaceTouchActivity act;

	public ToolbarController(View root) {
		this.root = root;
		// The layout under root must contain both ids, or the setOnClickListener calls below fail
		// with a NullPointerException.
		dialogButton = (Button) root.findViewById(R.id.dialog_button);
		shareButton = (Button) root.findViewById(R.id.share2_button);
		act = FaceTouchActivity.getInstance();
		dialogButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_button :
			FaceTouchActivity.getInstance().showDialog(4);
			break;
		case R.id.share2_button :
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.setType("image/jpg");
			// The URI is read at click time, so the share always carries whatever photo FaceTouch
			// holds at that moment.
			shareIntent.putExtra(Intent.EXTRA_STREAM, FaceTouch.getInstance().getPhotoUri());
			FaceTouchActivity.getInstance().startActivity(shareIntent);
			break;
		default :

			break;
		}

	}
}
