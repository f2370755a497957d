/*
 * An ImageView holding one sticker whose placement is the image matrix given through setSticker.
 * While the activity is in sticker edit mode, one finger drags the sticker and two fingers
 * pinch-zoom it. A one-finger drag of more than 150 px on either axis removes the view from the
 * activity's bottom panel. Touches are ignored until setSticker supplies an index other than -1.
 */
package com.veldevik.ftouch.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.veldevik.ftouch.activities.FaceTouchActivity;
import com.veldevik.ftouch.input.EditMode;

public class StickView extends ImageView {

	public StickView(Context context) {
		super(context);
		this.context = context;
		// MATRIX scale type makes the view draw through setImageMatrix, which all the touch
		// handling relies on.
		setScaleType(ScaleType.MATRIX);
	}

	public StickView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		setScaleType(ScaleType.MATRIX);
	}

	public StickView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		this.context = context;
		setScaleType(ScaleType.MATRIX);
	}

	private int touchMode = 0;
	private PointF midPoint = new PointF();
	private float oldDist = 0;
	private Matrix matrix = new Matrix();
	private PointF startPoint = new PointF();
	private Matrix savedMatrix = new Matrix();
	private Context context;
	/**
	 * A value of -1 means no sticker is selected or it was removed; onTouchEvent ignores touches
	 * then.
	 */
	private int selectedIndex = -1;

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	public final void setSticker(Matrix sticker, int idx) {
		// The given Matrix is kept by reference, not copied.
		matrix = sticker;
		selectedIndex = idx;
		setImageMatrix(matrix);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (FaceTouchActivity.getInstance().state != EditMode.Sticker)
			return false;
		if (selectedIndex == -1)
			return false;
		boolean remove = false;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			touchMode = 1;
			// Starts from the matrix the view currently draws with and saves a copy as the drag
			// origin.
			matrix = this.getImageMatrix();
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (oldDist > 20.0f) {
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				// Unlike drag, zoom saves the current matrix again, so the scale applies on top of
				// the drag done so far.
				savedMatrix.set(matrix);
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting a second finger ends both drag and zoom until the next touch-down.
			touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY()
						- startPoint.y);
			} else if (touchMode == 2) {
				float newDist = spacing(event);
				if (newDist > 10.0f) {
					matrix.set(savedMatrix);
					// oldDist is above 20 whenever touchMode is 2, so this never divides by zero.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}

		// dragging the sticker far away from its start point removes it
		if (touchMode == 1
				&& (Math.abs(event.getX() - startPoint.x) > 150
						|| Math.abs(event.getY() - startPoint.y) > 150)) {
			selectedIndex = -1;
			this.setVisibility(GONE);
			// removeViewInLayout detaches the view without requesting a layout pass; the GONE
			// visibility above hides it.
			FaceTouchActivity.getInstance().bottomPanel
					.removeViewInLayout(this);
			remove = true;
		}

		// A removed sticker skips the matrix update and redraw.
		if (!remove) {
			setImageMatrix(matrix);
			invalidate();
		}

		// Returns true even after removal, so this view consumes the whole gesture.
		return true;
	}
}
