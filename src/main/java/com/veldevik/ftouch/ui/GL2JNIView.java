/*
 * A GLSurfaceView that installs the custom EGL context factory, config chooser, renderer and touch
 * listener, and reports size changes to FaceTouch. The factory and chooser must be set before
 * setRenderer, which starts the GL thread.
 */
package com.veldevik.ftouch.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.veldevik.ftouch.FaceTouch;
import com.veldevik.ftouch.input.TouchListener;

public class GL2JNIView extends GLSurfaceView {
	private static String logTag = "facetouch_GL2JNIView";

	public GL2JNIView(Context context,AttributeSet attr) {
		super(context,attr);
		this.context = context;
		setEGLContextFactory(new EglContextFactory());
        setEGLConfigChooser(new EglConfigChooser());
        setRenderer(new FaceRenderer());
		setOnTouchListener(new TouchListener());
	}

	private Context context;

	private int viewWidth = 0;
	private int viewHeight = 0;
	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only real size changes are forwarded; the fields keep the latest size.
		if (w != oldw || h != oldh) {
			viewWidth = w;
			viewHeight = h;
			FaceTouch.getInstance().setScreenSize(w, h);
		}
	}

	
}
