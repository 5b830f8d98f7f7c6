/*
 * Robolectric tests of EnterCoolActivity's timed cooling sequence, driven by advancing the main
 * looper's clock. Left alone for eight seconds, the activity opens CPUGuardFinishActivity with
 * status 36 and finishes. Backing out through its CancelDialog goes to HomeActivity instead, and
 * the pending sequence must then start nothing more.
 */
package com.galneto.smartcooler.cpuguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galneto.smartcooler.HomeActivity;
import com.galneto.smartcooler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EnterCoolActivityTest {

    /**
     * Advances the looper in 100 ms steps, ten per second, so 8 seconds is 80 steps. Each step
     * runs the tasks and frames due by then before the clock moves on.
     */
    private static void idleSeconds(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void fanThenCheckMarkThenTheFinishPageWith36() {
        EnterCoolActivity activity = Robolectric.buildActivity(EnterCoolActivity.class).setup().get();
        idleSeconds(8);
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(CPUGuardFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(36, finish.getIntExtra("cpu_guard_temp_status", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksFirstAndStoppingGoesHomeWithoutTheFinishPage() {
        EnterCoolActivity activity = Robolectric.buildActivity(EnterCoolActivity.class).setup().get();
        // Back does not leave at once; it shows a CancelDialog, which is fetched as the latest
        // dialog.
        activity.onBackPressed();
        CancelDialog dialog = (CancelDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_dialog_cancel_btn).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // getNextStartedActivity already removed the HomeActivity intent, so null after eight more
        // seconds shows the timed sequence opened no finish page.
        idleSeconds(8);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
