/*
 * An ImageView that, on construction, sets an image matrix so that a fixed region of the image
 * fills the display width and sits centered on screen. It can also pan with one finger and
 * pinch-zoom with two by editing a working matrix. Touch handling runs only while touchEnabled is
 * true, and touchEnabled starts false.
 */
package com.veldevik.ftouch.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
		// context must be set before centerImage, which uses it to reach the window manager.
		this.context = context;
		centerImage();
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		this.context = context;
		centerImage();
	}

	private int touchMode = 0;
	private PointF midPoint = new PointF();
	private float oldDist = 0;
	private Matrix matrix = new Matrix();
	private PointF startPoint = new PointF();
	private Matrix savedMatrix = new Matrix();
	private boolean touchEnabled = false;
	private Context context;

	/**
	 * Distance between the first two pointers; only valid when the event has at least two.
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	private void centerImage() {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int swidth = display.getWidth();
		int sheight = display.getHeight();

		// x, y, width and height of the region to frame. Example for a 480x800 display: scale
		// 480/384 = 1.25, transX = 240 - (298+192)*1.25 = -372.5, transY = 400 - (145+192)*1.25 =
		// -21.25.
		int[] imageSize = { 298, 145, 384, 384 };
		float[] scaleMatrix = new float[] { 1.0f, 0, 0, 0, 1.0f, 0, 0, 0, 1.0f };
		scaleMatrix[Matrix.MSCALE_X] = (float) swidth / imageSize[2];
		scaleMatrix[Matrix.MSCALE_Y] = scaleMatrix[Matrix.MSCALE_X];
		scaleMatrix[Matrix.MTRANS_X] = (float) swidth / 2 - (imageSize[0] + imageSize[2] / 2)
				* scaleMatrix[Matrix.MSCALE_X];
		scaleMatrix[Matrix.MTRANS_Y] = (float) sheight / 2
				- (imageSize[1] + imageSize[3] / 2) * scaleMatrix[Matrix.MSCALE_Y];
		Matrix matrix = new Matrix();
		matrix.setValues(scaleMatrix);
		setImageMatrix(matrix);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event for other views.
		if(!touchEnabled) return false;
		// touchMode 1 means drag and 2 means zoom.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			touchMode = 1;
			// Moves are applied to this saved copy, so each move sets the total offset from
			// startPoint rather than adding small steps.
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 20 px do not start a zoom, which also keeps oldDist well above
			// zero for the division below.
			if (oldDist > 20.0f) {
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY()
						- startPoint.y);
			} else if (touchMode == 2) {
				float newDist = spacing(event);
				// Scale is newDist/oldDist around the finger midpoint; for example, fingers going
				// from 100 to 150 px apart scale by 1.5.
				if (newDist > 10.0f) {
					matrix.set(savedMatrix);
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}
		// Applied after every event, including up events, which leave the matrix unchanged.
		setImageMatrix(matrix);

		invalidate();

		return true;
	}
}
