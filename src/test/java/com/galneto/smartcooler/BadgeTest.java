/*
 * Tests the launcher-icon badge: it turns red once Home has not been shown for over twelve hours,
 * checks run no closer than twenty minutes apart, a recent dismissal keeps it off, and opening
 * Home clears it. Time is advanced with the main looper, and the stored preferences are reset
 * after each test.
 */
package com.galneto.smartcooler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galneto.smartcooler.module.badge.BadgePrefs;
import com.galneto.smartcooler.module.badge.BadgeScheduler;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

    @After
    public void tearDown() {
        // Badge and settings values are stored in preferences, so they are cleared to keep tests
        // apart.
        PrefsReset.reset();
    }

    private static final long HOUR = 3600000L;

    private static void awayFromHome() {
        BadgePrefs.setSwitchOn(true);
        // Thirteen hours ago is past the twelve-hour threshold.
        SettingsStore.setLastHomeShow(System.currentTimeMillis() - 13 * HOUR);
    }

    @Test
    public void redAfterTwelveHoursAwayAndClearedWhenHomeOpens() throws Exception {
        awayFromHome();
        // Twenty-one minutes of looper time is enough for a scheduled check to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertTrue(BadgePrefs.isIconRed());

        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(BadgePrefs.getLastBadgeDismiss() > 0);
        // Clearing the badge happens off the main thread, so the test polls for up to about 5 s.
        for (int i = 0; i < 500 && BadgePrefs.isIconRed(); i++) {
            Thread.sleep(10);
        }
        assertFalse(BadgePrefs.isIconRed());
    }

    @Test
    public void aCheckComesNoSoonerThanTwentyMinutesAfterTheLastOne() {
        awayFromHome();
        BadgePrefs.setLastBadgeCheck(System.currentTimeMillis() - 5 * 60000L);
        BadgeScheduler.scheduleCheck();
        // The last check was 5 minutes ago, so after 14 more minutes only 19 have passed and no
        // check has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertFalse(BadgePrefs.isIconRed());
        // Two more minutes make 21, past the 20-minute spacing, so the check runs and turns the
        // badge red.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(BadgePrefs.isIconRed());
    }

    @Test
    public void aBadgeDismissedWithinTheIntervalStaysOff() {
        awayFromHome();
        // A dismissal 3 hours ago is still inside the interval, so the check leaves the badge off.
        BadgePrefs.setLastBadgeDismiss(System.currentTimeMillis() - 3 * HOUR);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertFalse(BadgePrefs.isIconRed());
    }
}
