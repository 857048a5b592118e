/*
 * Compares Funzioni's meters with values read straight from Linux /proc, so these tests need a
 * Linux host. The RAM test checks MemUsage against MemTotal in megabytes; the CPU test makes
 * kernel time, then checks readUsage's busy share over the same interval.
 */
package com.solvovo.lwp.superwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class FunzioniTest {

    @Test
    public void ramMeterReadsMemTotalWhateverThePadding() throws Exception {
        // MemUsage must equal MemTotal in kB divided by 1024, using integer division.
        assertEquals(WallpaperTest.memTotalKb() / 1024, new Funzioni().MemUsage());
    }

    /** user, nice, system, idle, iowait, irq, softirq of the cpu line of /proc/stat. */
    private static long[] cpu() throws Exception {
        // The first line of /proc/stat is the summed cpu line; splitting on runs of spaces puts
        // the seven counters at indexes 1 to 7.
        String[] t = Files.readAllLines(Paths.get("/proc/stat")).get(0).trim().split(" +");
        long[] v = new long[7];
        for (int i = 0; i < 7; i++) v[i] = Long.parseLong(t[i + 1]);
        return v;
    }

    @Test
    public void cpuMeterCountsSystemTimeAsBusy() throws Exception {
        Funzioni f = new Funzioni();
        long[] a = cpu();
        // The first readUsage only takes a baseline; the second returns usage since then.
        f.readUsage();
        long[] b;
        long end = System.currentTimeMillis() + 5000;
        byte[] buf = new byte[4096];
        do {
            // reading /proc/stat spends the time in the kernel
            for (int i = 0; i < 200; i++) {
                try (FileInputStream in = new FileInputStream("/proc/stat")) {
                    in.read(buf);
                }
            }
            b = cpu();
        } while (b[2] - a[2] < 200 && System.currentTimeMillis() < end);
        float usage = f.readUsage();

        long total = 0;
        for (int i = 0; i < 7; i++) total += b[i] - a[i];
        // Idle and iowait count as idle; for example, a total of 1000 ticks with 600 idle gives 40
        // % busy.
        long idle = (b[3] - a[3]) + (b[4] - a[4]);
        float busy = (total - idle) * 100f / total;
        // System time must be at least 10 % of the total, so the test fails if system time were
        // treated as idle.
        assertTrue("system time " + (b[2] - a[2]) + " of " + total, (b[2] - a[2]) * 100 / total >= 10);
        assertEquals(busy, usage, 4f);
    }
}
