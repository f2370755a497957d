/*
 * Handles sticker mode. Choosing a sticker highlights it and starts a LandmarkMatrixTask. The
 * action button either renders the bottom panel into a bitmap and hands it to AddStickersTask
 * behind a progress dialog, or, when the panel is empty, clears it and returns to EditMode.Idle.
 * The constructor copies the photo size, screen size and face landmarks from FaceTouch.
 * computeStickerMatrix turns those landmarks and the canvas size into a scale-and-translate matrix
 * for one of four sticker layouts.
 */
package com.veldevik.ftouch.input;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.R;
import com.veldevik.ftouch.activities.FaceTouchActivity;
import com.veldevik.ftouch.ui.PhotoView;

public final class PhotoEditor implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	Handler handler;
	Matrix matrix;
	Bitmap composite;
	int[] landmarks;
	Uri photoUri;
	/**
	 * selectedIndex starts at -1; selectedPosition holds the last tapped list position and is -1
	 * until the first tap.
	 */
	int selectedIndex;
	int selectedPosition;
	int canvasWidth, canvasHeight;
	private View selectedView = null;
	private PhotoView photoView;
	private int photoWidth, photoHeight;

	public PhotoEditor() {
		selectedView = null;
		selectedIndex = -1;
		handler = new StickerHandler(this);
		canvasWidth = canvasHeight = 0;
		matrix = new Matrix();
		photoView = FaceTouchActivity.getInstance().photoView;
		// Only a placeholder: the constructor replaces it with the array returned by
		// FaceTouch.getFaceLandmarks.
		landmarks = new int[140];
		photoWidth = photoHeight = 0;
		selectedPosition = -1;
		FaceTouch.getInstance();
		photoWidth = FaceTouch.getPhotoWidth();
		photoHeight = FaceTouch.getPhotoHeight();
		canvasWidth = FaceTouch.getScreenWidth();
		canvasHeight = FaceTouch.getScreenHeight();
		landmarks = FaceTouch.getFaceLandmarks();
	}

	final void clearSelection() {
		FaceTouchActivity.getInstance().bottomPanel.removeAllViews();
		FaceTouchActivity.getInstance().setState(EditMode.Idle);
		if (selectedView != null) {
			selectedView.setBackgroundResource(R.drawable.sticker);
			selectedView = null;
		}
	}

	// Builds a 3x3 matrix that scales and moves the chosen sticker so that its
	// anchor points land on the face landmarks mapped to canvas coordinates.
	static float[] computeStickerMatrix(PhotoEditor editor, int sticker) {
		float[] values = { 1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F,
				1.0F };
		// Subtraction binds tighter than the shift, so this is half the height beyond the width;
		// for example, a 480x800 canvas gives (800-480)>>1 = 160, which centres a square photo
		// area vertically.
		int offsetY = editor.canvasHeight - editor.canvasWidth >> 1;
		int targetX2;
		int targetY1;
		int targetX1;
		int sourceX2;
		int sourceY1;
		int sourceX1;
		switch (sticker) {
		case 0:
			// Each landmark is taken relative to landmarks[0] and landmarks[1] and scaled by
			// canvasWidth/landmarks[2], multiplying before the integer divide; for example,
			// landmarks[66]=150, [0]=50, [2]=200 and canvasWidth=480 give (100*480)/200 = 240.
			targetX1 = (editor.landmarks[66] - editor.landmarks[0])
					* editor.canvasWidth / editor.landmarks[2];
			targetY1 = offsetY + (editor.landmarks[67] - editor.landmarks[1])
					* editor.canvasWidth / editor.landmarks[2];
			targetX2 = (editor.landmarks[76] - editor.landmarks[0])
					* editor.canvasWidth / editor.landmarks[2];
			sourceX1 = 46;
			sourceY1 = 29;
			sourceX2 = 146;
			break;
		// Cases 0 and 1 share target landmarks 66/67 and 76, and cases 2 and 3 share 100/101 and
		// 112; within each pair only the sticker's own anchor pixels differ.
		case 1:
			targetX1 = (editor.landmarks[66] - editor.landmarks[0])
					* editor.canvasWidth / editor.landmarks[2];
			targetY1 = offsetY + (editor.landmarks[67] - editor.landmarks[1])
					* editor.canvasWidth / editor.landmarks[2];
			targetX2 = (editor.landmarks[76] - editor.landmarks[0])
					* editor.canvasWidth / editor.landmarks[2];
			sourceX1 = 38;
			sourceY1 = 20;
			sourceX2 = 138;
			break;
		case 2:
			targetX1 = (editor.landmarks[100] - editor.landmarks[0])
					* editor.canvasWidth / editor.landmarks[2];
			targetY1 = offsetY + (editor.landmarks[101] - editor.landmarks[1])
					* editor.canvasWidth / editor.landmarks[2];
			targetX2 = (editor.landmarks[112] - editor.landmarks[0])
					* editor.canvasWidth / editor.landmarks[2];
			sourceX1 = 40;
			sourceY1 = 46;
			sourceX2 = 146;
			break;
		case 3:
			targetX1 = (editor.landmarks[100] - editor.landmarks[0])
					* editor.canvasWidth / editor.landmarks[2];
			targetY1 = offsetY + (editor.landmarks[101] - editor.landmarks[1])
					* editor.canvasWidth / editor.landmarks[2];
			targetX2 = (editor.landmarks[112] - editor.landmarks[0])
					* editor.canvasWidth / editor.landmarks[2];
			sourceX1 = 56;
			sourceY1 = 46;
			sourceX2 = 148;
			break;
		default:
			targetX2 = 0;
			targetY1 = 0;
			targetX1 = 0;
			sourceX2 = 0;
			sourceY1 = 0;
			sourceX1 = 0;
			break;
		}
		// Scale is the target x span over the source x span, used for both axes so the sticker
		// keeps its aspect ratio; translation then puts source point (sourceX1, sourceY1) on
		// (targetX1, targetY1). For example, targets 240 and 440 with sources 46 and 146 give
		// scale 2.0 and translate x 240-2*46 = 148.
		values[Matrix.MSCALE_X] = (float) (targetX1 - targetX2) / (sourceX1 - sourceX2);
		values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
		values[Matrix.MTRANS_X] = targetX1 - values[Matrix.MSCALE_X] * sourceX1;
		values[Matrix.MTRANS_Y] = targetY1 - values[Matrix.MSCALE_X] * sourceY1;
		return values;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			break;

		case R.id.actionButton:
			if (FaceTouchActivity.getInstance().bottomPanel.getChildCount() != 0) {
				Bitmap bitmap = null;
				if (FaceTouchActivity.getInstance().bottomPanel.getChildCount() != 0) {
					// Renders the whole panel at canvas size in ARGB_8888, four bytes per pixel,
					// and passes it as the task's single parameter.
					bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
							android.graphics.Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					FaceTouchActivity.getInstance().bottomPanel.draw(canvas);
				}
				ProgressDialog saveDialog = ProgressDialog.show(
						FaceTouchActivity.getInstance(),
						FaceTouchActivity.getInstance().getString(
								R.string.dialog_title_wait),
						FaceTouchActivity.getInstance().getString(
								R.string.dialog_msg_save));
				(new AddStickersTask(this, saveDialog))
						.execute(new Bitmap[] { bitmap });
			} else {
				clearSelection();
			}
			break;
		}
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		selectedPosition = position;
		// Re-tapping the already highlighted view only records the position; only a different view
		// changes the highlight and recomputes the matrix.
		if (view != selectedView) {
			if (selectedView != null) {
				selectedView.setBackgroundResource(R.drawable.sticker);
			}
			selectedView = view;
			view.setBackgroundResource(R.drawable.sticker_s);
			(new LandmarkMatrixTask(this)).execute(new Void[0]);
		}
	}

}
