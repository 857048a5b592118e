/*
 * Declares how EGL contexts are created for a display and configuration and later destroyed, so
 * callers can supply their own context setup.
 */
package com.solvovo.lwp.superwallpaper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

interface EGLContextFactory {
    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);
    void destroyContext(EGL10 egl, EGLDisplay display,
            EGLContext context);
}
