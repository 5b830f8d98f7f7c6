/*
 * Tests RunningProcessHelper directly: scanProcesses turns the processes seeded through
 * RamTestSupport into one ProcessItem per installed app, filtering, merging by uid and deciding
 * which to preselect. killProcesses then kills the selected ones on another thread. The last test
 * checks MemoryFormatter, which produces the size strings the scan puts on each item.
 */
package com.galneto.ramcleaner.process;

import static com.galneto.ramcleaner.RamTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.galneto.ramcleaner.RamTestSupport;
import com.galneto.ramcleaner.util.MemoryFormatter;
import com.galneto.smartcooler.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RamTestSupport.ShadowPssActivityManager.class)
public class RunningProcessHelperTest {

    @Test
    public void scanListsOneItemPerInstalledAppAndPreselectsUserApps() throws Exception {
        // Notes runs two processes under uid 10061, one of them with no package, so the scan has
        // to merge them into one item.
        new RamTestSupport()
                .install("com.example.notes", 10061, false)
                .install("com.example.clock", 10062, true)
                .install("com.android.vending", 10063, false)
                .install("com.android.systemui", 10064, false)
                .install("com.example.core", 1000, false)
                .install("com.example.launcher", 10066, false)
                .run("com.example.notes", "com.example.notes", 10061, 101, 3000)
                .run("com.example.notes:sync", null, 10061, 102, 1000)
                .run("com.example.clock", "com.example.clock", 10062, 201, 9000)
                .run("com.android.vending", "com.android.vending", 10063, 301, 500)
                .run("com.android.systemui", "com.android.systemui", 10064, 401, 500)
                .run("com.example.core", "com.example.core", 1000, 501, 500)
                .run("com.example.launcher", "com.example.launcher", 10066, 701, 100);
        // Registering a home activity for the launcher package makes it the launcher in use, which
        // is listed but left unselected.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "Home";
        shadowOf(RamTestSupport.context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);

        List<ProcessItem> items = RunningProcessHelper.scanProcesses(true, (byte) 1);

        // white-listed, excluded and core-system apps are left out; selected ones come first
        assertEquals(Arrays.asList("com.example.notes", "com.example.clock", "com.example.launcher"), names(items));
        ProcessItem notes = items.get(0);
        // The pid of the package-less sync process joins notes' item because both share uid 10061.
        assertEquals(Arrays.asList(101, 102), notes.pids);
        assertEquals(4000 * 1024, notes.memorySize);
        // 4,096,000 bytes is 3.906 binary megabytes, shown as 3.9MB.
        assertEquals("3.9MB", notes.memSizeText);
        assertTrue(notes.selected);
        // a system app and the launcher in use are listed but not selected
        assertFalse(items.get(1).selected);
        // The system app is marked suggested-protected as well as unselected.
        assertTrue(items.get(1).isSuggestedProtected);
        assertFalse(items.get(2).selected);
    }

    @Test
    public void theStoredWhiteListReplacesTheDefaultOne() throws Exception {
        new RamTestSupport()
                .install("com.example.notes", 10061, false)
                .install("com.android.vending", 10063, false)
                .run("com.example.notes", "com.example.notes", 10061, 101, 100)
                .run("com.android.vending", "com.android.vending", 10063, 301, 100);
        // Storing a list with only notes drops notes and lets com.android.vending, which the
        // default list left out, appear.
        SettingsStore.setWhiteListJson("[\"com.example.notes\"]");

        assertEquals(Arrays.asList("com.android.vending"), names(RunningProcessHelper.scanProcesses(false, (byte) 1)));
    }

    @Test
    public void theOwnAppIsListedUncheckedAndNeverKilled() throws Exception {
        new RamTestSupport()
                .install("com.example.notes", 10061, false)
                .run("com.galneto.smartcooler", "com.galneto.smartcooler", 10010, 11, 100)
                .run("com.example.notes", "com.example.notes", 10061, 101, 100);

        final List<ProcessItem> items = RunningProcessHelper.scanProcesses(false, (byte) 1);
        // The app's own process is listed without being installed in the package manager, and
        // after notes since it is unselected.
        assertEquals(Arrays.asList("com.example.notes", "com.galneto.smartcooler"), names(items));
        assertTrue(items.get(1).isSelf);
        assertFalse(items.get(1).selected);

        // Passing null as the last argument is accepted; the kills run on another thread, hence
        // the waitFor below.
        RunningProcessHelper.killProcesses(RamTestSupport.context(), items, null);
        RamTestSupport.waitFor(() -> items.get(0).killed);
        assertFalse(items.get(1).killed);
        // Notes is the last package killed, so the own app was never passed to the kill.
        assertEquals("com.example.notes", RamTestSupport.activityManager().getBackgroundPackage());
    }

    @Test
    public void sizesAreFormattedInBinaryUnits() {
        assertEquals("0B", MemoryFormatter.format(0, true));
        assertEquals("1023B", MemoryFormatter.format(1023, true));
        // 1536 bytes is 1.5 × 1024, giving 1.5KB.
        assertEquals("1.5KB", MemoryFormatter.format(1536, true));
        // 2L << 30 is exactly 2 GB, and a whole number is printed without a decimal.
        assertEquals("2GB", MemoryFormatter.format(2L << 30, false));
        // The one-argument overload returns the number and the unit as separate strings.
        assertEquals(Arrays.asList("12.3", "MB"), Arrays.asList(MemoryFormatter.format((long) (12.3 * 1024 * 1024))));
    }
}
