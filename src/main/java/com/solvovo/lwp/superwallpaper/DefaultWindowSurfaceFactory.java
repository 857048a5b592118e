/*
 * Creates EGL window surfaces by retrying until EGL returns a non-null surface, and destroys them
 * through the same EGL instance.
 */
package com.solvovo.lwp.superwallpaper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

    /**
     * Blocks the calling thread with no limit on attempts: a thrown Throwable and a null result
     * both lead to a 10 ms pause and another try, so it returns only a non-null surface.
     */
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
            EGLConfig config, Object nativeWindow) {
        EGLSurface result = null;
        // Keep retrying until a surface could be created
        while (result == null) {
            try {
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } catch (Throwable t) {
                // ignore and retry
            } finally {
                if (result == null) {
                    try {
                        Thread.sleep(10);
                    } catch(InterruptedException e) {
                        // ignore
                    }
                }
            }
        }
        return result;
    }

    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface){
    	egl.eglDestroySurface(display, surface);
    }

}
