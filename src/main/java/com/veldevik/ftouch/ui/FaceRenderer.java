/*
 * Forwards GLSurfaceView render callbacks to the FaceTouch singleton: a surface size change calls
 * init with the new size, each frame calls step, and surface creation does nothing.
 */
package com.veldevik.ftouch.ui;

import android.opengl.GLSurfaceView;

import com.veldevik.ftouch.FaceTouch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class FaceRenderer implements GLSurfaceView.Renderer {

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		FaceTouch.getInstance().init(width, height);

	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		FaceTouch.getInstance().step();

	}

}
