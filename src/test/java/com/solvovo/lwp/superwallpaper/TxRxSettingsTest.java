/*
 * Drives the TxRxSettings activity against SLWP's static traffic counters and limit. It checks how
 * byte counts are shown, that the reset button raises SLWP.Azzera and the shown count follows, and
 * that the back button saves a typed limit to SLWP and the preferences but keeps the old limit
 * when the field is empty.
 */
package com.solvovo.lwp.superwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TxRxSettingsTest {

    private static String text(TxRxSettings a, int id) {
        // Idling 250 ms of main-looper time lets the activity's looper-driven refresh run, so the
        // text reflects the static counters as they are now; the RXData change after the reset is
        // only seen because of this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCountersResetsThemAndSavesTheLimit() {
        SLWP.TXData = 2500000;
        SLWP.RXData = 999;
        SLWP.txrxlimit = 7000;
        TxRxSettings a = Robolectric.buildActivity(TxRxSettings.class).setup().get();
        // 2500000 bytes is shown in whole megabytes, "2", while 999 stays in bytes.
        assertEquals("2 Mbytes", text(a, R.id.txdata));
        assertEquals("999 Bytes", text(a, R.id.rxdata));

        a.findViewById(R.id.Btnreset).performClick();
        assertTrue(SLWP.Azzera);
        assertEquals("0 Bytes", text(a, R.id.txdata));
        SLWP.RXData = 3000000000L;
        assertEquals("3 Gbytes", text(a, R.id.rxdata));
        // Azzera is static and would otherwise carry into later tests.
        SLWP.Azzera = false;

        ((EditText) a.findViewById(R.id.edlimit)).setText("");
        // With the field empty, the limit set above, 7000, stays and the activity still finishes.
        a.findViewById(R.id.Btntxrxback).performClick();
        assertEquals(7000, SLWP.txrxlimit);
        assertTrue(a.isFinishing());

        // A fresh activity is needed because the first one is finishing.
        a = Robolectric.buildActivity(TxRxSettings.class).setup().get();
        ((EditText) a.findViewById(R.id.edlimit)).setText("5000");
        a.findViewById(R.id.Btntxrxback).performClick();
        assertEquals(5000, SLWP.txrxlimit);
        assertEquals("5000", RuntimeEnvironment.getApplication()
                .getSharedPreferences(SLWP.SHARED_PREFS_NAME, 0).getString("txrxlimit", null));
    }
}
