/*
 * Robolectric tests of the app's alarm, referrer and report paths. They check the alarm manager's
 * schedule, the log lines tagged DxStatStandIn and the values SettingsStore reads back. Each test
 * idles the main looper so that work posted by application start or by a receiver runs before the
 * asserts. tearDown clears the preference files so that a stored referrer or report time does not
 * carry into the next test.
 */
package com.galneto.smartcooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @After
    public void tearDown() {
        PrefsReset.reset();
    }

    /**
     * The stats calls are seen here only through their log lines: true if any message under
     * DxStatStandIn contains text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DxStatStandIn")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aliveAlarmIsArmedAtStartFlushesAndReArmsTwelveHoursOn() {
        // Runs what application start posted. Then the last scheduled alarm whose saved intent has
        // action alarm_receiver gives triggerAt, which stays 0 if there is none.
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        long triggerAt = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if ("alarm_receiver".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                triggerAt = alarm.getTriggerAtMs();
            }
        }
        // Twelve hours is 43,200,000 ms; the one-second tolerance covers the time between arming
        // and this read.
        assertEquals(System.currentTimeMillis() + 12 * 3600000L, triggerAt, 1000);
        assertTrue(logged("flush"));
    }

    @Test
    public void installReferrerIsStoredAndSetsTheOrganicFlag() {
        Context app = RuntimeEnvironment.getApplication();
        // setClass delivers the broadcast straight to InstallReceiver.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setClass(app, InstallReceiver.class)
                .putExtra("referrer", "utm_source=ads"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=ads", SettingsStore.getRr());
        // A referrer with utm_source=ads is stored as given and does not make the user organic.
        assertFalse(SettingsStore.isOrganUser());
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setClass(app, InstallReceiver.class)
                .putExtra("referrer", "utm_medium=organic"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsStore.isOrganUser());
    }

    @Test
    public void dailyAndInstallReportsReachTheStatsStandIn() {
        // Seventy seconds of looper time lets the reports posted with a delay at start run. After
        // that, their log lines and a positive last-report time must be present.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertTrue(logged("installer"));
        assertTrue(logged("install_info"));
        assertTrue(SettingsStore.getBlLastStReportTime() > 0);
    }
}
