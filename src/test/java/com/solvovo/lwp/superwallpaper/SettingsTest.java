/*
 * Builds the Settings activity under Robolectric over the shared preferences named by
 * SLWP.SHARED_PREFS_NAME. It checks the summaries shown for stored, missing and unknown values,
 * and that setting a ListPreference copies the value into SLWP's static fields. It also checks
 * that the data-screen entry opens TxRxSettings or shows a toast depending on SLWP.SdkVersion, and
 * that Btnsave finishes the activity.
 */
package com.solvovo.lwp.superwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Values are committed here before the activity is built, so they are what the screen reads on
     * creation.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(SLWP.SHARED_PREFS_NAME, 0);

    private Settings open() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    private static CharSequence summary(Settings s, String key) {
        return s.findPreference(key).getSummary();
    }

    /** Clicks the entry in the list, as a user would. */
    static void click(Settings s, String key) {
        // Clicks every row whose preference key matches, then idles the main looper so work the
        // click posts has run before the caller asserts.
        ListView list = s.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsStoredValuesPushesChangesAndOpensTheDataScreen() {
        prefs.edit().putString("page1mod1", "ram").putString("background", "rainbow").commit();
        ActivityController<Settings> screen = Robolectric.buildActivity(Settings.class).setup();
        Settings s = screen.get();
        assertEquals("RAM Meter", summary(s, "page1mod1"));
        // page1mod2 was never stored, so the screen shows the Battery Meter entry.
        assertEquals("Battery Meter", summary(s, "page1mod2"));
        assertEquals("Rainbow", summary(s, "background"));
        // The first child of LaouytADV must be the AdView.
        assertTrue(((ViewGroup) s.findViewById(R.id.LaouytADV)).getChildAt(0) instanceof AdView);
        // the ad's room, the list with its rows and Save all show on one screen
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = s.getListView();
        assertTrue(list.getHeight() > 0 && list.getChildCount() > 0);
        int[] at = new int[2];
        s.findViewById(R.id.Btnsave).getLocationInWindow(at);
        // The bottom of Btnsave lies inside the window's decor view, so it is visible without
        // scrolling.
        assertTrue(at[1] + s.findViewById(R.id.Btnsave).getHeight()
                <= s.getWindow().getDecorView().getHeight());

        ((ListPreference) s.findPreference("page1mod2")).setValue("txrx");
        assertEquals("txrx", SLWP.M42);
        assertEquals("Internet Data Meter", summary(s, "page1mod2"));
        ((ListPreference) s.findPreference("nummodules")).setValue("2");
        assertEquals(2, SLWP.NumModules);

        // With SdkVersion 35 the data-screen entry starts TxRxSettings.
        SLWP.SdkVersion = 35;
        click(s, "txrxsettings");
        assertEquals(TxRxSettings.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // back from the data screen, changes reach the wallpaper again
        screen.pause().resume();
        ((ListPreference) s.findPreference("page1mod3")).setValue("anclock2");
        // The pause and resume must keep change listeners working, so page1mod3 still reaches
        // SLWP.M43.
        assertEquals("anclock2", SLWP.M43);

        s.findViewById(R.id.Btnsave).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void unknownValuesShowDefaultsAndOldVersionsGetTheToast() {
        // "clock" is not one of the entry values, so the summary falls back to CPU Meter; a stored
        // "3" modules is shown as "4".
        prefs.edit().putString("page1mod3", "clock").putString("nummodules", "3").commit();
        Settings s = open();
        assertEquals("CPU Meter", summary(s, "page1mod3"));
        assertEquals("4", summary(s, "nummodules"));

        // With SdkVersion 7 the same entry shows the toast and starts no activity.
        SLWP.SdkVersion = 7;
        click(s, "txrxsettings");
        assertEquals("Sorry your Android version does not support this feature!!!",
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(s).getNextStartedActivity());
    }
}
