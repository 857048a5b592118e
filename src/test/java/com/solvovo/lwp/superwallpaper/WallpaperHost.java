package com.solvovo.lwp.superwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Does the wallpaper system's part: creates SLWP and its engine, gives it a surface, shows it. */
class WallpaperHost {
    final ServiceController<SLWP> controller = Robolectric.buildService(SLWP.class).create();
    final SLWP service = controller.get();
    final GLWallpaperService.GLEngine engine = (GLWallpaperService.GLEngine) service.onCreateEngine();
    final CubeRenderer renderer;
    final SurfaceHolder holder = engine.getSurfaceHolder();

    WallpaperHost() throws ReflectiveOperationException {
        Field field = SLWP.class.getDeclaredField("renderer");
        field.setAccessible(true);
        renderer = (CubeRenderer) field.get(service);
        engine.onCreate(holder);
    }

    WallpaperHost show(int width, int height) {
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
        engine.onVisibilityChanged(true);
        return this;
    }

    /** Runs the main looper (SLWP's loops) for the given time, leaving the GL thread time to draw. */
    void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the GL thread has done what is asked, for ten seconds at most. */
    boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            run(100);
        }
        return condition.getAsBoolean();
    }

    /** A finger down at (x, y) and up at (upX, y). */
    void tap(float x, float y, float upX) {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, upX, y, 0));
    }

    void end() {
        engine.onDestroy();
        controller.destroy();
    }
}
