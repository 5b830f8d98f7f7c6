/*
 * Robolectric tests of CpuGuardActivity, launched with an intent carrying isNormal and cur_temp.
 * When apps are running, the activity lists them and shows the temperature in its bar. Tapping the
 * bottom area then kills the apps, leaves CpuCoolManager in state 4 and hands over to
 * CPUGuardFinishActivity with status 35. When nothing is running, or a clean was just recorded,
 * the activity ends by itself with status 34 or 33. CpuGuardTestSupport fakes the running apps and
 * polls with waitFor, because the scan and the cooling have not finished when the calls that start
 * them return.
 */
package com.galneto.smartcooler.cpuguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SettingsStore;
import com.galneto.smartcooler.cpuguard.CpuCoolManager;
import com.galneto.smartcooler.cpuguard.CpuGuardTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class CpuGuardActivityTest {

    @Before
    public void setUp() {
        // Static singletons can outlive the fresh application that Robolectric gives each test, so
        // they are reset before every test.
        CpuGuardTestSupport.resetSingletons();
    }

    /**
     * Builds the launch intent. The first test passes isNormal false with 45 degrees, which must
     * then appear in the temperature bar; the second passes true with -1.
     */
    private static Intent start(boolean normal, int temp) {
        return new Intent(RuntimeEnvironment.getApplication(), CpuGuardActivity.class)
                .putExtra("isNormal", normal).putExtra("cur_temp", temp);
    }

    @Test
    public void scanListsTheRunningAppsAndCoolingKillsThemAndOpensTheFinishPage() throws Exception {
        CpuGuardTestSupport.runApps("com.example.game", "com.example.video");
        final CpuGuardActivity activity = Robolectric.buildActivity(CpuGuardActivity.class, start(false, 45)).setup().get();
        final ListView list = activity.findViewById(R.id.cpu_list);
        // Two fake packages must give an adapter count of exactly 2. assertTrue fails if waitFor
        // gives up before the list fills.
        assertTrue(CpuGuardTestSupport.waitFor(() -> list.getAdapter().getCount() == 2));
        // This wait's result is not asserted. The check two lines down puts the bar text in its
        // failure message if the bar never filled.
        CpuGuardTestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.cpu_guard_temp_text_bar)).length() > 0);
        String bar = ((TextView) activity.findViewById(R.id.cpu_guard_temp_text_bar)).getText().toString();
        assertTrue(bar, bar.contains("45"));

        // The click starts the cooling. The activity finishing is the signal that the finish page
        // has been started.
        activity.findViewById(R.id.cpu_bottom_content).performClick();
        assertTrue(CpuGuardTestSupport.waitFor(activity::isFinishing));
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(CPUGuardFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(35, finish.getIntExtra("cpu_guard_temp_status", 0));
        assertEquals(4, CpuCoolManager.getInstance().getCoolState());
        // Robolectric's ShadowActivityManager records the package last passed to
        // killBackgroundProcesses, so a non-null value shows a kill was requested for one of the
        // two fake packages.
        final ShadowActivityManager am = shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE));
        assertTrue(CpuGuardTestSupport.waitFor(() -> am.getBackgroundPackage() != null));
        assertTrue(am.getBackgroundPackage().startsWith("com.example."));
    }

    @Test
    public void nothingRunningFinishesWith34AndARecentCleanSkipsTheScanWith33() throws Exception {
        // With no packages the scan finds nothing, and the activity closes itself with status 34.
        CpuGuardTestSupport.runApps();
        final CpuGuardActivity empty = Robolectric.buildActivity(CpuGuardActivity.class, start(true, -1)).setup().get();
        assertTrue(CpuGuardTestSupport.waitFor(empty::isFinishing));
        assertEquals(34, shadowOf(empty).getNextStartedActivity().getIntExtra("cpu_guard_temp_status", 0));

        // Recording a clean only after the first launch keeps that launch off the recent-clean
        // path, while the next launch takes it.
        SettingsStore.setCpuLastClean(System.currentTimeMillis());
        CpuGuardActivity cooled = Robolectric.buildActivity(CpuGuardActivity.class, start(true, -1)).setup().get();
        // There is no waitFor here: the activity is already finishing when setup returns, because
        // this case skips the scan that needed polling.
        assertTrue(cooled.isFinishing());
        assertEquals(33, shadowOf(cooled).getNextStartedActivity().getIntExtra("cpu_guard_temp_status", 0));
    }
}
