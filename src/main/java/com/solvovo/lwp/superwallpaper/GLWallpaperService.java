/*
 * A wallpaper service whose engines draw with OpenGL ES 1. Each GLEngine starts a GLThread of its
 * own when it is given a renderer, and hands that thread its surface, size, visibility and end.
 * The thread owns the EGL display, context and window surface: it calls the renderer only while
 * the engine is resumed and has a surface, and releases them on pause, surface loss and destroy.
 */
package com.solvovo.lwp.superwallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLWallpaperService extends WallpaperService {

    /**
     * Draws an engine's frames; every call comes on that engine's GL thread.
     */
    public interface Renderer {
        /**
         * Called on a pass that has just made a new context: the first frame, and the first frame
         * after a pause, since pausing destroys the context and with it any textures.
         */
        void onSurfaceCreated(GL10 gl, EGLConfig config);
        /**
         * Called with the last size reported by the engine whenever that size changed or a new
         * window surface was made, before the frame is drawn.
         */
        void onSurfaceChanged(GL10 gl, int width, int height);
        /**
         * Called once for every pass through the loop, then the buffers are swapped.
         */
        void onDrawFrame(GL10 gl);
    }

    public class GLEngine extends Engine {
        /**
         * Frames are drawn only when requestRender asks for one.
         */
        public static final int RENDERMODE_WHEN_DIRTY = 0;

        /**
         * Null until setRenderer runs; every other engine method calls through it, so the renderer
         * must be set before the host delivers visibility or surface callbacks.
         */
        private GLThread mGLThread;

        /**
         * The new thread sets up EGL at once, then waits, since it starts paused and without a
         * holder.
         */
        public void setRenderer(Renderer renderer) {
            mGLThread = new GLThread(renderer);
            mGLThread.start();
        }

        /**
         * Any value other than RENDERMODE_WHEN_DIRTY makes the thread draw frame after frame while
         * it is resumed and has a surface.
         */
        public void setRenderMode(int renderMode) {
            mGLThread.setRenderMode(renderMode);
        }

        public void requestRender() {
            mGLThread.requestRender();
        }

        public void onPause() {
            mGLThread.onPause();
        }

        public void onResume() {
            mGLThread.onResume();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Hiding the wallpaper pauses the thread, which drops both surface and context, so
            // showing it again brings a fresh onSurfaceCreated.
            if (visible) {
                onResume();
            } else {
                onPause();
            }
            super.onVisibilityChanged(visible);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Giving the thread a holder lets it make the window surface on its next pass.
            mGLThread.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Only a size that differs from the stored one sets the size flag and asks for a
            // frame.
            mGLThread.onWindowResize(width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Blocks until the thread has destroyed its EGL surface, so drawing never targets a
            // surface the host is tearing down.
            mGLThread.surfaceDestroyed();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Blocks until the thread's run has released the surface and context and terminated
            // the display.
            mGLThread.requestExitAndWait();
        }
    }

    /**
     * The engine's calls only change the fields guarded by this thread's lock and wake it; EGL
     * surfaces and contexts are made and released by the thread alone.
     */
    static class GLThread extends Thread {
        private final Renderer mRenderer;
        private final EGLConfigChooser mConfigChooser = new DefaultConfigChooser();
        private final EGLContextFactory mContextFactory = new DefaultContextFactory();
        private final EGLWindowSurfaceFactory mSurfaceFactory = new DefaultWindowSurfaceFactory();

        /**
         * Set and used by the GL thread only; surfaceDestroyed merely reads mEglSurface under the
         * lock to know when to stop waiting.
         */
        private EGL10 mEgl;
        private EGLDisplay mEglDisplay;
        private EGLConfig mEglConfig;
        private EGLContext mEglContext;
        private EGLSurface mEglSurface;

        private SurfaceHolder mHolder;
        /**
         * Starts true, so nothing is drawn until the first onResume.
         */
        private boolean mPaused = true;
        private boolean mDone;
        /**
         * Starts true, so the first pass with a surface and no pause draws one frame even in
         * RENDERMODE_WHEN_DIRTY.
         */
        private boolean mRequestRender = true;
        private boolean mSizeChanged;
        private int mWidth;
        private int mHeight;
        private int mRenderMode = GLEngine.RENDERMODE_WHEN_DIRTY;

        GLThread(Renderer renderer) {
            mRenderer = renderer;
        }

        @Override
        public void run() {
            // Display and config are set up once on this thread; the same config serves every
            // context and surface made later.
            mEgl = (EGL10) EGLContext.getEGL();
            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            mEgl.eglInitialize(mEglDisplay, new int[2]);
            mEglConfig = mConfigChooser.chooseConfig(mEgl, mEglDisplay);
            // The only checked exception comes from wait in guardedRun; it ends the loop, and
            // finally still cleans up.
            try {
                guardedRun();
            } catch (InterruptedException e) {
                // the thread ends
            } finally {
                // Holding the lock while the surface becomes null and notifyAll runs lets a
                // waiting surfaceDestroyed see the change and return.
                synchronized (this) {
                    releaseSurface();
                    releaseContext();
                    mEgl.eglTerminate(mEglDisplay);
                    notifyAll();
                }
            }
        }

        private void guardedRun() throws InterruptedException {
            while (true) {
                // These locals are a snapshot taken under the lock, so the renderer runs without
                // it and engine calls are never held up by a slow frame.
                boolean newContext = false;
                boolean sizeChanged;
                int width;
                int height;
                synchronized (this) {
                    // Waits while not done and either paused, without a holder, or in
                    // RENDERMODE_WHEN_DIRTY with no request pending; for example, resumed with a
                    // holder, mode 0 and mRequestRender false, it sleeps until requestRender sets
                    // the flag.
                    while (!mDone && (mPaused || mHolder == null
                            || !(mRequestRender || mRenderMode != GLEngine.RENDERMODE_WHEN_DIRTY))) {
                        if (mPaused || mHolder == null) {
                            releaseSurface();
                        }
                        // The context is dropped only on pause; losing the surface while visible
                        // keeps the context and the textures loaded into it.
                        if (mPaused) {
                            releaseContext();
                        }
                        // surfaceDestroyed waits for the surface to be released
                        notifyAll();
                        wait();
                    }
                    if (mDone) {
                        return;
                    }
                    if (mEglContext == null) {
                        mEglContext = mContextFactory.createContext(mEgl, mEglDisplay, mEglConfig);
                        newContext = true;
                    }
                    // A new surface is bound to the current context, and the size flag is forced
                    // so onSurfaceChanged is sent the stored width and height for it.
                    if (mEglSurface == null) {
                        mEglSurface = mSurfaceFactory.createWindowSurface(mEgl, mEglDisplay,
                                mEglConfig, mHolder);
                        mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
                        mSizeChanged = true;
                    }
                    sizeChanged = mSizeChanged;
                    mSizeChanged = false;
                    // Clearing the request here means a request made while the frame draws outside
                    // the lock is kept and produces one more frame.
                    mRequestRender = false;
                    width = mWidth;
                    height = mHeight;
                }
                GL10 gl = (GL10) mEglContext.getGL();
                if (newContext) {
                    mRenderer.onSurfaceCreated(gl, mEglConfig);
                }
                if (sizeChanged) {
                    mRenderer.onSurfaceChanged(gl, width, height);
                }
                mRenderer.onDrawFrame(gl);
                mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
            }
        }

        /**
         * Unbinding first releases the surface from the context before it is destroyed; run's
         * finally releases the surface before the context in the same order.
         */
        private void releaseSurface() {
            if (mEglSurface != null) {
                mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_CONTEXT);
                mSurfaceFactory.destroySurface(mEgl, mEglDisplay, mEglSurface);
                mEglSurface = null;
            }
        }

        private void releaseContext() {
            if (mEglContext != null) {
                mContextFactory.destroyContext(mEgl, mEglDisplay, mEglContext);
                mEglContext = null;
            }
        }

        synchronized void setRenderMode(int renderMode) {
            mRenderMode = renderMode;
            notifyAll();
        }

        synchronized void requestRender() {
            mRequestRender = true;
            notifyAll();
        }

        synchronized void surfaceCreated(SurfaceHolder holder) {
            mHolder = holder;
            notifyAll();
        }

        /**
         * Returns once the thread has let go of the surface, as the host requires.
         */
        synchronized void surfaceDestroyed() {
            mHolder = null;
            notifyAll();
            // The isAlive test ends the wait if the thread has already finished; an interrupt
            // restores the flag and returns without waiting.
            while (mEglSurface != null && isAlive()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        synchronized void onWindowResize(int width, int height) {
            // Repeated reports of the same size change nothing and draw no frame.
            if (width != mWidth || height != mHeight) {
                mWidth = width;
                mHeight = height;
                mSizeChanged = true;
                mRequestRender = true;
                notifyAll();
            }
        }

        synchronized void onPause() {
            mPaused = true;
            notifyAll();
        }

        synchronized void onResume() {
            mPaused = false;
            // Resuming always asks for a frame, so the wallpaper is redrawn when it becomes
            // visible.
            mRequestRender = true;
            notifyAll();
        }

        /**
         * Marks the thread done and wakes it, then joins it; an interrupt during join restores the
         * flag and returns before the thread has finished.
         */
        void requestExitAndWait() {
            synchronized (this) {
                mDone = true;
                notifyAll();
            }
            try {
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
