/*
 * Checks that AdPreloaderCache returns one preloader per placement id and that preload logs a fill
 * line for that placement. The log is cleared first, so only lines from this preload count.
 */
package com.galneto.smartcooler.cpuguard.ad;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galneto.smartcooler.util.AdConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdPreloaderTest {

    @Test
    public void theGuardsPlacementIsPreloadedOnceItsPreloaderIsMade() {
        AdPreloader preloader = AdPreloaderCache.getOrCreate(AdConstants.CPU_GUARD_AD_ID);
        assertSame(preloader, AdPreloaderCache.getOrCreate(AdConstants.CPU_GUARD_AD_ID));
        ShadowLog.clear();
        preloader.preload();
        boolean filled = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The message must match exactly: the text "fill, placement " followed by the id.
            filled |= item.msg.equals("fill, placement " + AdConstants.CPU_GUARD_AD_ID);
        }
        assertTrue(filled);
    }
}
