/*
 * Robolectric tests of CoolerNotifier's overheat notification (id 106) and the
 * CoolerLandingPageActivity that its tap opens. Posting has not finished when refreshAndNotify
 * returns, so posts are awaited with waitFor, and absences are checked only after settle. setUp
 * turns TempAbSwitch and NotifySwitch on, sets NotifyPro to 0 and sets TempAbNum to 3. The tests
 * show that the landing page clears the notification, shows the app count, cools and hands over to
 * CPUGuardFinishActivity with status 37. They also show that back during the page's exit goes home
 * instead, and that posting needs the switch, enough apps and the interval to have passed.
 */
package com.galneto.smartcooler.cpuguard.ui.landingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galneto.smartcooler.HomeActivity;
import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SettingsStore;
import com.galneto.smartcooler.cpuguard.CpuGuardTestSupport;
import com.galneto.smartcooler.cpuguard.ui.CPUGuardFinishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoolerNotifierTest {
    /**
     * Shadow of the application's NotificationManager, queried for id 106 in every test.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // The start-up config read (on a worker) writes these settings too; it goes first.
        CpuGuardTestSupport.settle();
        CpuGuardTestSupport.resetSingletons();
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // With TempAbNum at 3, the three fake apps in the helper below are just enough for a post;
        // the third test lowers it to 2.
        SettingsStore.setTempAbSwitch(true);
        SettingsStore.setNotifySwitch(true);
        SettingsStore.setNotifyPro(0);
        SettingsStore.setTempAbNum(3);
    }

    /** Three apps run hot; the overheat notification is posted and its tap intent returned. */
    private Intent overheatNotificationTap() throws Exception {
        CpuGuardTestSupport.runApps("com.example.game", "com.example.video", "com.example.music");
        CoolerNotifier.refreshAndNotify();
        assertTrue(CpuGuardTestSupport.waitFor(() -> notifications.getNotification(106) != null));
        // The intent saved inside the PendingIntent is what a tap would launch, and the tests
        // launch it themselves.
        return shadowOf(notifications.getNotification(106).contentIntent).getSavedIntent();
    }

    @Test
    public void overheatNotificationOpensTheLandingPageWhichCoolsTheAppsAndOpensTheFinishPage() throws Exception {
        Intent tap = overheatNotificationTap();
        assertEquals(CoolerLandingPageActivity.class.getName(), tap.getComponent().getClassName());

        final CoolerLandingPageActivity page = Robolectric.buildActivity(CoolerLandingPageActivity.class, tap).setup().get();
        // Opening the page alone must already have removed the notification.
        assertNull(notifications.getNotification(106));
        // "3" is the number of fake running apps.
        assertEquals("3", ((TextView) page.findViewById(R.id.cooler_landing_page_num)).getText().toString());
        // Lets background work started by the page finish before the button is clicked.
        CpuGuardTestSupport.settle();

        View button = page.findViewById(R.id.cooler_landing_page_bottom_button);
        button.performClick();
        assertTrue(CpuGuardTestSupport.waitFor(page::isFinishing));
        Intent finish = shadowOf(page).getNextStartedActivity();
        assertEquals(CPUGuardFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(37, finish.getIntExtra("cpu_guard_temp_status", 0));
        // A second tap on the faded button plays the exit no more.
        button.performClick();
        // Alpha 0 shows the button stays faded after the exit, and the second click does not bring
        // it back.
        assertEquals(0f, button.getAlpha(), 0f);
    }

    @Test
    public void backDuringTheExitGoesHomeAndOpensNoFinishPage() throws Exception {
        CoolerLandingPageActivity page = Robolectric.buildActivity(CoolerLandingPageActivity.class, overheatNotificationTap()).setup().get();

        page.findViewById(R.id.cooler_landing_page_bottom_button).performClick();
        // The title's back button is pressed while the exit started by the bottom button is still
        // running.
        page.findViewById(R.id.main_title_left_button_layout).performClick();
        // Four seconds of looper time covers the exit that would otherwise have opened the finish
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The home intent was already taken off the queue, so null means no finish page was
        // started afterwards.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void notifiesOnlyWithTheSwitchOnEnoughAppsAndTheIntervalPassed() throws Exception {
        CpuGuardTestSupport.runApps("com.example.game", "com.example.video");
        SettingsStore.setTempAbSwitch(false);
        // With the switch off nothing may be posted. The single assertion after the next call also
        // covers this call.
        CoolerNotifier.refreshAndNotify();
        SettingsStore.setTempAbSwitch(true);
        // Two apps are fewer than the three the notification needs.
        CoolerNotifier.refreshAndNotify();
        // settle before assertNull makes the absence meaningful: checked at once, a post still
        // under way would be missed.
        CpuGuardTestSupport.settle();
        assertNull(notifications.getNotification(106));

        SettingsStore.setTempAbNum(2);
        CoolerNotifier.refreshAndNotify();
        assertTrue(CpuGuardTestSupport.waitFor(() -> notifications.getNotification(106) != null));

        // Within the interval (hours) since that one, nothing is posted again.
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(106);
        CoolerNotifier.refreshAndNotify();
        CpuGuardTestSupport.settle();
        assertNull(notifications.getNotification(106));
    }
}
