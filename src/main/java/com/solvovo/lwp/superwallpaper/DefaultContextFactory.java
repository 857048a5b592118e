/*
 * GLThread calls createContext when it holds no context before a frame, and destroyContext on
 * pause and on exit, always with the display and config it set up itself.
 */
package com.solvovo.lwp.superwallpaper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates a plain OpenGL ES 1 context that shares nothing, and destroys it.
 */
class DefaultContextFactory implements EGLContextFactory {

    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, null);
    }

    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }

}
