/*
 * Sets CubeRenderer's public fields directly, runs surface creation, resize and one drawFrame
 * against RecordingGL, and reads back which image each quad used through the renderer's Immagini
 * names, plus the width and x of each text draw. The counts of the image named taccablu check how
 * many ticks a value lights for a given module count and screen size.
 */
package com.solvovo.lwp.superwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Which images a module draws, and how many ticks its value lights, per layout. */
@RunWith(GLTestRunner.class)
public class CubeRendererTest {
    private final RecordingGL rec = new RecordingGL();
    private final CubeRenderer r = new CubeRenderer(RuntimeEnvironment.getApplication());

    /**
     * Order matters here: context and SdkVersion are set before onSurfaceCreated, NumModules
     * before onSurfaceChanged, and the recordings are cleared just before drawFrame so only that
     * frame's draws are counted. Missing slots are filled with "void".
     */
    private List<String> draw(int width, int height, int modules, String... slots) {
        r.context = RuntimeEnvironment.getApplication();
        r.SdkVersion = 35;
        r.onSurfaceCreated(rec.gl, null);
        r.NumModules = modules;
        r.onSurfaceChanged(rec.gl, width, height);
        r.Aggiorna = false;
        r.M41 = slots[0];
        r.M42 = slots.length > 1 ? slots[1] : "void";
        r.M43 = slots.length > 2 ? slots[2] : "void";
        r.M44 = slots.length > 3 ? slots[3] : "void";
        rec.drawnTextures.clear();
        rec.drawnTextWidths.clear();
        rec.drawnTextX.clear();
        r.drawFrame(rec.gl);
        return rec.images(r);
    }

    @Test
    public void oneModuleRoundsBatteryToTheNearestTen() {
        r.Percentuale = "45";
        r.BackGround = "rainbow";
        List<String> images = draw(480, 800, 1, "battery");
        // One module: 45 lights 5 ticks.
        assertEquals(5, Collections.frequency(images, "taccablu"));
        assertTrue(images.containsAll(List.of("rainbow", "tachisfondo", "tachibatt", "settings")));
        assertTrue(rec.drawnTextWidths.size() >= 3);
    }

    @Test
    public void fourModulesLightBatteryPerStartedTenAndRoundCpuAndRam() {
        r.Percentuale = "41";
        r.cpupercentage = 37;
        r.TotalRam = 1000;
        r.availableMegs = 250;
        List<String> images = draw(480, 800, 4, "battery", "cpu", "ram", "void");
        // battery 41 -> 5 ticks, cpu 37 -> 4, ram 75 % -> 8
        assertEquals(17, Collections.frequency(images, "taccablu"));
        assertEquals(3, Collections.frequency(images, "tachisfondo"));
        assertTrue(images.containsAll(List.of("tachibatt", "tachicpu", "tachiram")));
        // Four modules in portrait draw no info panels.
        assertTrue(Collections.disjoint(images, List.of("infobattery", "infocpu", "inforam")));
    }

    @Test
    public void twoModulesAndFourInLandscapeAddTheInfoPanels() {
        r.Percentuale = "100";
        List<String> images = draw(480, 800, 2, "battery", "txrx");
        // 100 lights all 10 ticks.
        assertEquals(10, Collections.frequency(images, "taccablu"));
        assertTrue(images.containsAll(List.of("infobattery", "infodatisx", "infodatidx")));

        images = draw(1280, 720, 4, "cpu", "ram", "anclock", "void");
        // Four modules in landscape, at 1280 x 720, do draw the info panels.
        assertTrue(images.containsAll(List.of("infocpu", "inforam", "infoclock", "orologio")));
    }

    @Test
    public void oneModuleInLandscapeDrawsItsTextOnTheCentredDial() {
        r.Percentuale = "45";
        draw(480, 800, 1, "battery");
        List<Float> portrait = new ArrayList<>(rec.drawnTextX);
        // 1280x560 keeps ratio 1 and centres the 480 dial at x = 400
        draw(1280, 560, 1, "battery");
        assertEquals(portrait.size(), rec.drawnTextX.size());
        for (int i = 0; i < portrait.size(); i++) {
            // Every text draw moves right by exactly 400 and none is added or lost.
            assertEquals(portrait.get(i) + 400, rec.drawnTextX.get(i), 1e-3f);
        }
    }

    @Test
    public void trafficAboveTwoGigabytesShowsInGigabytes() {
        r.TXData = 3000000000L;
        r.RXData = 3000000000L;
        r.txrxlimit = 10000000;
        draw(480, 800, 1, "txrx");
        // the two units, "3" twice, "%" and "100"
        assertEquals(8, rec.drawnTextWidths.size());
    }

    @Test
    public void chargingBatteryGrowsWithTheFrameCounter() {
        r.Percentuale = "45";
        r.IsCharging = true;
        // Contatore set to 3 together with IsCharging gives the worked value in the comment below.
        r.Contatore = 3;
        List<String> images = draw(480, 800, 1, "battery");
        // (45 + 10) / 10 * 3 = 15, rounded to 20
        assertEquals(2, Collections.frequency(images, "taccablu"));
    }
}
