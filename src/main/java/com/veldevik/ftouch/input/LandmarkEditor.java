/*
 * Handles taps in landmark-editing mode. Picking one of five list items highlights it and sets
 * FaceTouch's selection to the position plus one. The action button runs a ResetTask behind a
 * progress dialog when an item is selected; otherwise it only returns the activity to
 * EditMode.Idle. saveLandmarks persists the landmark array and photo URI to the "INIT"
 * preferences.
 */
package com.veldevik.ftouch.input;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.R;
import com.veldevik.ftouch.activities.FaceTouchActivity;

import java.util.Arrays;

public final class LandmarkEditor implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Sized for 140 ints and saved as the bracketed, comma-separated text that Arrays.toString
	 * produces.
	 */
	int[] landmarks;
	private View selectedView;
	Handler handler;
	Uri photoUri;

	public LandmarkEditor() {
		landmarks = new int[140];
		selectedView = null;
		handler = new ResetHandler(this);
	}

	// Stores the edited landmarks and photo, then rebuilds the FaceTouch instance.
	static void saveLandmarks(LandmarkEditor editor) {
		SharedPreferences.Editor prefs = FaceTouchActivity.getInstance()
				.getSharedPreferences("INIT", Context.MODE_PRIVATE).edit();
		prefs.putString("face_landmarks", Arrays.toString(editor.landmarks));
		// photoUri must be set before this runs, since toString is called on it directly.
		prefs.putString("photo_uri", editor.photoUri.toString());
		// commit writes synchronously, so the stored values are in place before the FaceTouch
		// singleton is recreated below.
		prefs.commit();
		FaceTouch.instance = null;
		FaceTouch.getInstance();
	}

	final void clearSelection() {
		FaceTouchActivity.getInstance().setState(EditMode.Idle);
		if (selectedView != null) {
			selectedView.setBackgroundResource(R.drawable.sticker);
			selectedView = null;
		}
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			break;

		case R.id.actionButton:
			// A save only happens when an item has been picked; with nothing selected the button
			// just leaves the mode.
			if (selectedView != null) {
				ProgressDialog saveDialog = ProgressDialog.show(
						FaceTouchActivity.getInstance(),
						FaceTouchActivity.getInstance().getString(
								R.string.dialog_title_wait),
						FaceTouchActivity.getInstance().getString(
								R.string.dialog_msg_save));
				(new ResetTask(this, saveDialog)).execute(new Void[0]);
			} else {
				clearSelection();
			}
			break;
		}
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// On a re-pick the previous item's highlight is reset; the gesture hint toast shows only
		// on the first pick, when nothing was selected yet.
		if (selectedView != null) {
			selectedView.setBackgroundResource(R.drawable.sticker);
		} else {
			Toast.makeText(FaceTouchActivity.getInstance(),
					"use one(two) fingers to move(enlarge/shrink).",
					Toast.LENGTH_SHORT).show();
		}
		selectedView = view;
		view.setBackgroundResource(R.drawable.sticker_s);
		// List positions 0 to 4 map to selections 1 to 5; any other position still highlights the
		// view but leaves the FaceTouch selection unchanged.
		switch (position) {
		case 0:
			FaceTouch.getInstance();
			FaceTouch.setSelection(1);
			break;
		case 1:
			FaceTouch.getInstance();
			FaceTouch.setSelection(2);
			break;
		case 2:
			FaceTouch.getInstance();
			FaceTouch.setSelection(3);
			break;
		case 3:
			FaceTouch.getInstance();
			FaceTouch.setSelection(4);
			break;
		case 4:
			FaceTouch.getInstance();
			FaceTouch.setSelection(5);
			break;
		default:
			break;
		}
	}

}
