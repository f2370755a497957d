/*
 * Picks an EGL frame-buffer config for a GLSurfaceView. chooseConfig asks EGL for every config
 * that can render OpenGL ES 2 with at least 4 bits per color channel, then findMatchingConfig
 * scans them for an exact RGB match. EGL is queried twice: first for the count, then to fill an
 * array of that size.
 */
package com.veldevik.ftouch.ui;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

final class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * Bit value for ES 2 in EGL_RENDERABLE_TYPE, declared here because EGL10 has no constant for
     * it.
     */
    private final static int ES2_BIT = 4;
    /**
     * Color sizes here are minimums, so 5/6/5 and 8/8/8 configs both qualify; the list must end
     * with EGL_NONE.
     */
    private static int[] configSpec = { EGL10.EGL_RED_SIZE, 4,
        EGL10.EGL_GREEN_SIZE, 4, 
        EGL10.EGL_BLUE_SIZE, 4,
        EGL10.EGL_RENDERABLE_TYPE, ES2_BIT,
        EGL10.EGL_NONE };
    
    private int[] valueBuf = new int[1];
    
	/**
	 * Exact channel sizes that findMatchingConfig compares each candidate against.
	 */
	private int redSize=5, greenSize=6, blueSize=5;
	private int alphaSize=0;
	private int minDepthSize = 0;
	private int minStencilSize = 0;
    
    /**
     * A failed query returns 0, which fails the red, green and blue tests but passes the depth,
     * stencil and alpha tests.
     */
    private int getConfigAttrib(EGL10 egl, 
            EGLDisplay display, EGLConfig config,
            int attribute) {
        if (egl.eglGetConfigAttrib(display, config, attribute, valueBuf)) {
            return valueBuf[0];
        }
        return 0;
    } 
	
    /**
     * The first config that matches exactly RGB 5/6/5 with no alpha wins. The depth and stencil
     * minimums are 0, so any depth or stencil passes. When nothing matches exactly, the first of
     * configs, which meets configSpec, is taken.
     */
    private EGLConfig findMatchingConfig(EGL10 egl, 
            EGLDisplay display, EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            int d = getConfigAttrib(egl, display, config, 
                    EGL10.EGL_DEPTH_SIZE);
            int s = getConfigAttrib(egl, display, config, 
                    EGL10.EGL_STENCIL_SIZE);
            if ((d >= minDepthSize) && (s >= minStencilSize)) {
                int r = getConfigAttrib(egl, display, config, 
                        EGL10.EGL_RED_SIZE);
                int g = getConfigAttrib(egl, display, config, 
                        EGL10.EGL_GREEN_SIZE);
                int b = getConfigAttrib(egl, display, config, 
                        EGL10.EGL_BLUE_SIZE);
                int a = getConfigAttrib(egl, display, config, 
                        EGL10.EGL_ALPHA_SIZE);
                if ((r == redSize) && (g == greenSize)
                        && (b == blueSize) && (a == alphaSize)) {
                    return config;
                }
            }
        }
        return configs[0];
    }
	
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] num_config = new int[1];
        // A null array with size 0 makes EGL only report the number of matching configs in
        // num_config.
        egl.eglChooseConfig(display, configSpec, null, 0, num_config);

        int numConfigs = num_config[0];

        // Zero matches throws rather than going on, since findMatchingConfig reads configs[0]
        // unconditionally.
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        // Second call fills the array, and num_config is rewritten with the count actually
        // returned.
        egl.eglChooseConfig(display, configSpec, configs, numConfigs,
                num_config);
        return findMatchingConfig(egl, display, configs);
    }

}
