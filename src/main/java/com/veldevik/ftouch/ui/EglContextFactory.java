/*
 * Creates a client-version-2 EGL rendering context for the GLSurfaceView and destroys it on
 * request. Pending EGL errors are cleared before and after the eglCreateContext call.
 */
package com.veldevik.ftouch.ui;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class EglContextFactory implements GLSurfaceView.EGLContextFactory {
    /**
     * Attribute key, paired with the value 2 in attrib_list, that selects the client API version.
     */
    private static int contextClientVersion = 0x3098;
    
    public  final EGLContext createContext(
            EGL10 egl, EGLDisplay display, EGLConfig config) {
        int[] attrib_list = {contextClientVersion, 2, EGL10.EGL_NONE };

        while (egl.eglGetError() != EGL10.EGL_SUCCESS);
        EGLContext result = egl.eglCreateContext(display, config,
        		EGL10.EGL_NO_CONTEXT, attrib_list); 
        while (egl.eglGetError() != EGL10.EGL_SUCCESS);
        return result;
    }
	
    public  final void destroyContext(EGL10 egl, EGLDisplay display,
	            EGLContext context) { 
		egl.eglDestroyContext(display, context);
	}
}
