/*
 * Turns touches into FaceTouch edits through a small gesture state machine. A press becomes a drag
 * once it moves over 20 px; drags translate the face in Transform mode or the morph in Morphy
 * mode. In Transform mode a second finger starts a pinch, which after a span change of over 10 px
 * becomes scaling sent to postScale. Lifting any extra finger resets the state to idle.
 */
package com.veldevik.ftouch.input;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.activities.FaceTouchActivity;
import com.veldevik.ftouch.util.Logger;

public final class TouchListener  implements View.OnTouchListener
{
	private final static String TAG = "FaceTouch_CompTouchListener";
	
	private int gestureState = 0; // 0: Idle, 1: Press, 2: PointerDown, 3: Move, 4: Scale
	private PointF midPoint = new PointF();
	private float lastSpanX = 0, lastSpanY = 0;
	private PointF downPoint = new PointF();


	/**
	 * Returns the signed distance from pointer 1 to pointer 0 along axis 0 (x) or 1 (y), and 0 for
	 * any other axis; the event must carry two pointers.
	 */
	private static float axisSpan(MotionEvent event, int axis){
		Logger.info(TAG, "touch event x: " + event.getX(0) + ", " + event.getX(1));
		Logger.info(TAG, "touch event y: " + event.getY(0) + ", " + event.getY(1));
		
		if (axis == 0)
			return event.getX(0) - event.getX(1);
		else if (axis == 1)
			return event.getY(0) - event.getY(1);
		else
			return 0;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		FaceTouchActivity main = FaceTouchActivity.getInstance();
		EditMode mode = main.state;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			gestureState = 1;
			// Origin for the 20 px drag threshold.
			downPoint.set(event.getX(), event.getY());
			FaceTouch.getInstance().postDown();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			if (mode == EditMode.Transform){
				lastSpanX = axisSpan(event, 0);
				lastSpanY = axisSpan(event, 1);
				// A pinch starts when the fingers are more than 20 px apart on either axis, whichever
				// finger leads.
				if (Math.abs(lastSpanX) > 20 || Math.abs(lastSpanY) > 20){				
					midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					// An active drag is sent once more with the first pointer's offset before
					// switching to pinch.
					if (gestureState == 3){
						FaceTouch.getInstance().postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
					}
					
					gestureState = 2;
				}
			}
				
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// A lifted finger ends the gesture; the spans need two pointers.
			gestureState = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			if (gestureState == 1){
				if (Math.abs(event.getX() - downPoint.x) > 20 || Math.abs(event.getY() - downPoint.y) > 20){
					gestureState = 3;
					// The origin moves to where the drag began and stays there, so each move
					// translates by its total offset: down at (100,100), a move to (125,100)
					// starts the drag, and (130,100) then translates by 5.
					downPoint.set(event.getX(), event.getY());
				}
			}
			else if (gestureState == 3){
				if (mode == EditMode.Transform){
					FaceTouch.getInstance().postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
				}
				else if (mode == EditMode.Morphy){
					FaceTouch.getInstance().morphyTranslate((int) (event.getX() - downPoint.x) , 
							(int) (event.getY() - downPoint.y));
				}
			}
			else if (gestureState == 2){
				float distX = axisSpan(event, 0);
				float distY = axisSpan(event, 1);
				if (Math.abs(distX - lastSpanX) > 10 || Math.abs(distY - lastSpanY) > 10){
					gestureState = 4;
					// postDown2 gets the absolute span change, and the current spans become the
					// base for the scale ratios.
					FaceTouch.getInstance().postDown2(
							Math.abs(distX - lastSpanX), Math.abs(distY - lastSpanY));
					lastSpanX = distX;
					lastSpanY = distY;
				}
			}
			else if (gestureState == 4){
				float distX = axisSpan(event, 0);
				float distY = axisSpan(event, 1);
				Log.i(TAG,"ACTION_SCALE" + distX + ", " + distY);

				// The base spans are not updated while scaling, so each ratio is relative to the
				// pinch start; a base of 200 and current 240 give 1.2.
				distX = distX / lastSpanX;
				distY = distY / lastSpanY;

				Log.i(TAG,"xxxxxx" + distX + ", " + distY);
				
				// Ratios outside 0.8 to 1.5 on either axis are dropped, which also rejects
				// negative ratios when the fingers cross.
				if (distX > 0.8 && distX < 1.5 && distY > 0.8 && distY < 1.5){
					FaceTouch.getInstance().postScale(distX, distY);
				}
			}
			// ACTION_MOVE
			break;

		default:
			break;
		}
		
		return true;
	}

}
