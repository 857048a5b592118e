/*
 * Stand-in for the device's EGL/GL (the device is not rebuilt here): EGLContext.getEGL() returns an
 * EGL10 that hands out a display, a config, a window surface and a context, and whose context's
 * GL accepts every GL10/GL11/GL11Ext call and draws nothing; it counts the frames swapped. Runs
 * under GLTestRunner.
 */
package com.solvovo.lwp.superwallpaper;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EGLContext.class)
public class ShadowEGLContext {

    /** Frames swapped by every GL thread so far. */
    public static final AtomicInteger swaps = new AtomicInteger();

    /** A GL that accepts every call; non-void calls answer 0, false or null. */
    public static GL10 acceptingGL() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, (proxy, m, args) -> answer(m.getReturnType()));
    }

    private static Object answer(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        return null;
    }

    @Implementation
    protected static EGL getEGL() {
        EGLDisplay display = new EGLDisplay() { };
        EGLSurface surface = new EGLSurface() { };
        EGLConfig config = new EGLConfig() { };
        GL gl = acceptingGL();
        EGLContext context = new EGLContext() {
            @Override
            public GL getGL() {
                return gl;
            }
        };
        return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
                new Class<?>[] { EGL10.class }, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "eglGetDisplay": return display;
                        case "eglCreateWindowSurface": return surface;
                        case "eglCreateContext": return context;
                        case "eglChooseConfig":
                            ((EGLConfig[]) args[2])[0] = config;
                            ((int[]) args[4])[0] = 1;
                            return true;
                        case "eglGetError": return EGL10.EGL_SUCCESS;
                        case "eglSwapBuffers": swaps.incrementAndGet(); return true;
                        default: return m.getReturnType() == boolean.class ? true : null;
                    }
                });
    }
}
