/*
 * Plain JUnit checks, run against the host's own /proc, that MemoryUtils.readMemInfo reports total
 * memory and free memory as MemFree plus Cached, and that CpuUsage returns a percentage.
 */
package com.galneto.smartcooler.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class UtilRulesTest {

    /**
     * Returns the digits of the first line that starts with the name and a colon, or -1 if there
     * is none. "MemTotal:  8000000 kB" gives 8000000, and "Cached:" does not match "SwapCached:".
     */
    private static int meminfo(String text, String name) {
        for (String line : text.split("\n")) {
            if (line.startsWith(name + ":")) {
                return Integer.parseInt(line.replaceAll("\\D+", ""));
            }
        }
        return -1;
    }

    @Test
    public void freeMemoryIsMemFreePlusCached() throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("/proc/meminfo")));
        int[] info = MemoryUtils.readMemInfo();
        assertEquals(meminfo(text, "MemTotal"), info[1]);
        // The 4096 tolerance absorbs memory that changes between the two reads.
        assertEquals(meminfo(text, "MemFree") + meminfo(text, "Cached"), info[0], 4096);
    }

    @Test
    public void cpuUsageIsParsedFromProcStat() {
        // The first result is discarded; only the second must lie between 1 and 100.
        CpuUsage.getCpuUsage();
        int usage = CpuUsage.getCpuUsage();
        assertTrue(usage > 0 && usage <= 100);
    }
}
