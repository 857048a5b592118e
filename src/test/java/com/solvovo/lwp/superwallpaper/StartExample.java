/*
 * Walks through the app end to end under Robolectric and prints what each part received. It stores
 * four module choices, shows the wallpaper through WallpaperHost at 480 x 800, sends a charging
 * battery broadcast, then prints the renderer's fields once the surface width has reached it. A
 * tap then opens Settings, whose preferences are printed, and clicking the data entry opens
 * TxRxSettings, whose traffic texts are printed before the host is ended.
 */
package com.solvovo.lwp.superwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the wallpaper system's part (Robolectric is the host here) and prints what
 * reaches the renderer, the Settings screen and the data screen. Run by the README's start command.
 */
@RunWith(GLTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the modules a user picks in Settings
        app.getSharedPreferences(SLWP.SHARED_PREFS_NAME, 0).edit().putString("page1mod1", "ram")
                .putString("page1mod2", "cpu").putString("page1mod3", "txrx")
                .putString("page1mod4", "battery").commit();
        WallpaperHost host = new WallpaperHost().show(480, 800);
        // Level 87 on scale 100, charging, with voltage and temperature extras that the renderer's
        // Voltage and Temperatura fields are printed from.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 87)
                .putExtra("scale", 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4150)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        host.run(4000);
        CubeRenderer r = host.renderer;
        // Waits until the renderer has seen the 480-pixel width, so the printed surface fields are
        // set.
        host.await(() -> r.Larghezza == 480);
        System.out.println("Wallpaper");
        System.out.println("  modules: " + r.NumModules + " (" + r.M41 + ", " + r.M42 + ", " + r.M43
                + ", " + r.M44 + "), background " + r.BackGround);
        System.out.println("  battery: " + r.Percentuale + " %, " + r.Voltage + " mV, "
                + r.Temperatura + " C, " + r.statusString);
        System.out.println("  RAM: " + r.TotalRam + " MB total, " + r.availableMegs + " MB free");
        System.out.println("  CPU: " + r.cpupercentage + " %");
        System.out.println("  traffic: " + r.TXData + " bytes sent, " + r.RXData + " received, "
                + r.Today + " today, limit " + r.txrxlimit);
        System.out.println("  surface: " + (int) r.Larghezza + "x" + (int) r.Altezza + ", ratio "
                + r.ratio + (r.landscape ? ", landscape" : ", portrait"));

        // The intent started by the tap is the one the Settings activity is built from.
        host.tap(450, 40, 450);
        Intent tapped = shadowOf(app).getNextStartedActivity();
        Settings settings = Robolectric.buildActivity(Settings.class, tapped).setup().get();
        System.out.println("Settings (opened by the tap)");
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference p = screen.getPreference(i);
            // The summary is printed only where the preference has one.
            System.out.println("  " + p.getTitle() + (p.getSummary() != null ? ": " + p.getSummary() : ""));
        }

        // The intent started by the data-screen entry builds TxRxSettings.
        SettingsTest.click(settings, "txrxsettings");
        Intent asked = shadowOf(settings).getNextStartedActivity();
        Activity data = Robolectric.buildActivity(TxRxSettings.class, asked).setup().get();
        // Runs 400 ms of main-looper work, so the screen's posted updates can fill the text views
        // before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        System.out.println("Data traffic");
        System.out.println("  sent: " + ((TextView) data.findViewById(R.id.txdata)).getText());
        System.out.println("  received: " + ((TextView) data.findViewById(R.id.rxdata)).getText());

        host.end();
    }
}
