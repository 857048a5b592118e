/*
 * Runs SLWP's engine through WallpaperHost under GLTestRunner, where ShadowEGLContext stands in
 * for EGL and counts swapped frames. Each test prepares preferences, memory, traffic or battery
 * values, shows the engine, advances the main looper and then reads the renderer or SLWP's static
 * fields. Those statics are shared by every test, so the teardown puts the flags back.
 */
package com.solvovo.lwp.superwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

/** The wallpaper's jobs, run as the wallpaper system runs them. */
@RunWith(GLTestRunner.class)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(SLWP.SHARED_PREFS_NAME, 0);
    private WallpaperHost host;

    /**
     * The engine is ended so its GL thread stops, and showsettings and Azzera are reset because
     * they are static and would carry into the next test.
     */
    @After
    public void end() {
        if (host != null) host.end();
        SLWP.showsettings = true;
        SLWP.Azzera = false;
    }

    /**
     * The first line of /proc/meminfo with every non-digit removed: "MemTotal: 16318076 kB" gives
     * 16318076.
     */
    static long memTotalKb() throws Exception {
        return Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", ""));
    }

    @Test
    public void visibleEngineDrawsFramesInPortraitAndLandscape() throws Exception {
        host = new WallpaperHost().show(480, 800);
        CubeRenderer r = host.renderer;
        // swaps counts frames from every GL thread, so the frames are measured from this baseline.
        int start = ShadowEGLContext.swaps.get();
        // the first frame builds the labels, later ones draw the modules with the textures that
        // onSurfaceCreated loaded
        assertTrue(host.await(() -> ShadowEGLContext.swaps.get() >= start + 3));
        assertFalse(r.Aggiorna);
        assertEquals(480f, r.Larghezza, 0f);
        assertEquals(800f, r.Altezza, 0f);
        assertFalse(r.landscape);
        // In portrait the ratio is 1; in landscape 1280x720 it becomes 720/560, about 1.2857.
        assertEquals(1f, r.ratio, 0f);

        host.engine.onSurfaceChanged(host.holder, 0, 1280, 720);
        assertTrue(host.await(() -> r.landscape));
        assertEquals(720f / 560, r.ratio, 1e-6f);

        // After hiding, the sleep lets a frame already under way finish; then three seconds of
        // looper time must add no swaps.
        host.engine.onVisibilityChanged(false);
        Thread.sleep(500);
        int frames = ShadowEGLContext.swaps.get();
        host.run(3000);
        Thread.sleep(200);
        assertEquals(frames, ShadowEGLContext.swaps.get());
    }

    @Test
    public void samplingLoopPutsRamCpuAndTrafficIntoTheRenderer() throws Exception {
        prefs.edit().putString("page1mod1", "ram").putString("page1mod2", "cpu")
                .putString("page1mod3", "txrx").putString("page1mod4", "void").commit();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 512L * 1048576;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // Baselines are set before the engine starts; the later values give growth of 500 sent and
        // 600 received, and Today = 500 + 600 = 1100.
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(2000);
        host = new WallpaperHost().show(480, 800);
        ShadowTrafficStats.setTotalTxBytes(1500);
        ShadowTrafficStats.setTotalRxBytes(2600);
        host.run(3500);

        CubeRenderer r = host.renderer;
        assertEquals(512, r.availableMegs);
        assertEquals(memTotalKb() / 1024, r.TotalRam);
        assertTrue(r.cpupercentage >= 0 && r.cpupercentage <= 100);
        assertEquals(500, r.TXData);
        assertEquals(600, r.RXData);
        assertEquals(1100, r.Today);
    }

    @Test
    public void batteryBroadcastFillsTheRenderer() throws Exception {
        host = new WallpaperHost().show(480, 800);
        CubeRenderer r = host.renderer;
        // Level 45 of scale 50 is 90 percent, and a temperature of 312 tenths of a degree gives
        // 31.2.
        battery(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4150).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        assertEquals("90", r.Percentuale);
        assertEquals("Charging", r.statusString);
        assertTrue(r.IsCharging);
        assertEquals(31.2f, r.Temperatura, 1e-4f);
        assertEquals(4150, r.Voltage);

        battery(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100).putExtra("scale", 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals("Full", r.statusString);
        assertFalse(r.IsCharging);

        // With no level extra the percentage comes out as "-1".
        battery(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("scale", 100));
        assertEquals("-1", r.Percentuale);
    }

    private void battery(Intent intent) {
        app.sendBroadcast(intent);
        // Idling delivers the broadcast to the receiver on the main looper before the renderer is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trafficAddsGrowthStartsANewDayAndResets() throws Exception {
        // getDay gives the weekday, 0 to 6, matching the (day + 1) % 7 used later to fake a new
        // day.
        int day = new Date().getDay();
        // A stored total of 5000 tagged with today's weekday is kept at start, so traffic growth
        // adds to it: 5000 + 500 + 600 = 6100.
        prefs.edit().putString("page1mod1", "txrx").putString("today", "5000")
                .putString("todayd", String.valueOf(day)).commit();
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(2000);
        host = new WallpaperHost();
        assertEquals(5000, SLWP.Today);
        host.show(480, 800).run(2000);

        ShadowTrafficStats.setTotalTxBytes(1500);
        ShadowTrafficStats.setTotalRxBytes(2600);
        host.run(1000);
        assertEquals(500, SLWP.TXData);
        assertEquals(600, SLWP.RXData);
        assertEquals(6100, SLWP.Today);
        // hidden and shown again, the counts stay and are stored for the next start
        host.engine.onVisibilityChanged(false);
        host.engine.onVisibilityChanged(true);
        assertEquals(6100, SLWP.Today);
        // Hiding the engine has written the sent count to the preferences as a string.
        assertEquals("500", prefs.getString("TXData", null));
        host.run(2000);

        // A different stored weekday makes the next sample start a new day: Today becomes only the
        // growth since the last sample, 100 + 200 = 300, and TodayD goes back to the real weekday.
        SLWP.TodayD = (day + 1) % 7;
        ShadowTrafficStats.setTotalTxBytes(1600);
        ShadowTrafficStats.setTotalRxBytes(2800);
        host.run(1000);
        assertEquals(300, SLWP.Today);
        assertEquals(day, SLWP.TodayD);

        // The reset zeroes the counters and Today, stores "0" and clears the flag; the growth
        // after it is counted from the values at reset, 1610 - 1600 = 10 and 2820 - 2800 = 20.
        SLWP.Azzera = true;
        host.run(1000);
        assertEquals(0, SLWP.TXData);
        assertEquals(0, SLWP.Today);
        assertEquals("0", prefs.getString("TXData", null));
        assertFalse(SLWP.Azzera);
        ShadowTrafficStats.setTotalTxBytes(1610);
        ShadowTrafficStats.setTotalRxBytes(2820);
        host.run(1000);
        assertEquals(10, SLWP.TXData);
        assertEquals(20, SLWP.RXData);
    }

    @Test
    public void tapOnTheSettingsSpotStartsSettings() throws Exception {
        host = new WallpaperHost().show(480, 800);
        // Waiting for the renderer's width makes sure the surface size is known before the taps
        // are placed.
        assertTrue(host.await(() -> host.renderer.Larghezza == 480));
        host.tap(440, 50, 440);
        assertEquals(Settings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A finger that moves 20 pixels, a tap away from the spot, and any tap while showsettings
        // is false all start nothing.
        host.tap(440, 50, 460);
        host.tap(200, 50, 200);
        SLWP.showsettings = false;
        host.tap(440, 50, 440);
        assertNull(shadowOf(app).getNextStartedActivity());

        SLWP.showsettings = true;
        // In landscape 1280x720 the spot moves: x 440 misses and x 640 hits.
        host.engine.onSurfaceChanged(host.holder, 0, 1280, 720);
        assertTrue(host.await(() -> host.renderer.landscape));
        host.tap(440, 50, 440);
        assertNull(shadowOf(app).getNextStartedActivity());
        host.tap(640, 50, 640);
        assertEquals(Settings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumeLoadsSettingsAndRepairsThem() throws Exception {
        // The stored "clock" for page1mod3 is replaced by "cpu" in SLWP.M43 and in the
        // preferences, a stored limit of "0" becomes 1, and the module count and background are
        // taken as stored.
        prefs.edit().putString("page1mod3", "clock").putString("txrxlimit", "0")
                .putString("nummodules", "2").putString("background", "rainbow").commit();
        host = new WallpaperHost().show(480, 800);
        assertEquals("cpu", SLWP.M43);
        assertEquals("cpu", prefs.getString("page1mod3", null));
        assertEquals("anclock", SLWP.M41);
        assertEquals(1, SLWP.txrxlimit);
        assertEquals(2, SLWP.NumModules);
        assertEquals("rainbow", SLWP.BackGround);
    }
}
