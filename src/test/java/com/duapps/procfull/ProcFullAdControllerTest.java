/*
 * Tests how ProcFullAdController handles a load that is refused or that arrives after the user has
 * gone. Reports are read back from the log messages starting with "pa", in the order they were
 * written, and compared as exact strings. setUp clears the static singleton so every test gets a
 * controller built with its own Context. Private fields are read by reflection.
 */
package com.duapps.procfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProcFullAdControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ProcFullAdController controller;

    @Before
    public void setUp() throws Exception {
        // A process-wide singleton that keeps the Context of the test that made it.
        set(null, "instance", null);
        controller = ProcFullAdController.getInstance();
    }

    @Test
    public void anAdLoadedAfterTheUserLeftIsDroppedAndReported() throws Exception {
        // The cleaning starts: the ad is asked for; the user leaves before it arrives.
        controller.loadAd();
        controller.markDismissed();
        // Idling runs the load result that was posted to the main looper, which now arrives after
        // markDismissed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[pafk 0 1 4 {\"pafck\":\"pasf6\",\"paock\":\"paosr\"}]", reports().toString());
        // The late ad is not kept, so there is nothing to show.
        assertNull(get("nativeAd"));
        assertFalse(controller.showAd());
    }

    @Test
    public void aLoadRefusedByTheSwitchDoesNotBlockTheNextOne() throws Exception {
        // With the "switch" preference off, loadAd is refused and writes a report.
        context.getSharedPreferences("ds_procfull", Context.MODE_PRIVATE).edit().putBoolean("switch", false).commit();
        controller.loadAd();
        assertEquals("[pafk 0 1 4 {\"pafck\":\"pasf4\",\"paock\":\"paosr\"}]", reports().toString());
        // The refusal leaves loadBlocked set; the second half checks that the next allowed load
        // clears it instead of staying blocked.
        assertEquals(true, get("loadBlocked"));

        context.getSharedPreferences("ds_procfull", Context.MODE_PRIVATE).edit().putBoolean("switch", true).commit();
        controller.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, get("loadBlocked"));
        // Once switched on, the load goes through and its data is kept.
        assertNotNull(get("adData"));
    }

    private static List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DxStatStandIn")) {
            if (item.msg.startsWith("pa")) {
                reports.add(item.msg);
            }
        }
        return reports;
    }

    /**
     * Reads an instance field of the current controller, unlike set, which takes its own target.
     */
    private Object get(String name) throws Exception {
        Field f = ProcFullAdController.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(controller);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = ProcFullAdController.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
