package com.solvovo.lwp.superwallpaper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses the EGL configuration that later surfaces and contexts are built from.
 */
interface EGLConfigChooser {
    /**
     * Choose an EGL configuration for the given display.
     * @param egl the EGL10 for the current display.
     * @param mEglDisplay the current display.
     * @return the chosen configuration.
     */
	EGLConfig chooseConfig(EGL10 egl, EGLDisplay mEglDisplay);

}
