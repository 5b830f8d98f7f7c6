/*
 * Opens CPUGuardFinishActivity with a temperature status and checks its two ways to the result
 * page. Status 35 plays the snow animation first, while 37 shows the result at once and fades a
 * mask away. Because the snow is drawn twice around a real one-second sleep before the looper is
 * idled, wall-clock time and looper time must both pass before the result appears.
 */
package com.galneto.smartcooler.cpuguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galneto.smartcooler.HomeActivity;
import com.galneto.smartcooler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CPUGuardFinishActivityTest {

    /**
     * Every opening passes cpu_guard_is_normal as false; only the status differs between the
     * tests.
     */
    private static CPUGuardFinishActivity open(int status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CPUGuardFinishActivity.class)
                .putExtra("cpu_guard_temp_status", status).putExtra("cpu_guard_is_normal", false);
        return Robolectric.buildActivity(CPUGuardFinishActivity.class, intent).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void snowAnimationThenTheResultPageAndBackGoesHomeForTheRateDialog() throws Exception {
        // With status 35 the main title stays hidden until the animation ends.
        CPUGuardFinishActivity activity = open(35);
        View title = activity.findViewById(R.id.finish_page_main_title);
        assertEquals(View.GONE, title.getVisibility());

        // The snow falls frame by frame as the view is drawn, for one second of the wall clock.
        CoolDownView snow = activity.findViewById(R.id.cool_down_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        snow.draw(canvas);
        // The sleep must exceed the one second of wall clock, so that the second draw ends the
        // animation.
        Thread.sleep(1050);
        snow.draw(canvas);
        // Looper time for what follows the snow; after it the title shows and the result fragment
        // is attached under its tag.
        idle(600);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertNotNull(activity.getFragmentManager()
                .findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG"));

        // Back starts HomeActivity with from=finish and finish_mode=normal.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("finish", home.getStringExtra("from"));
        assertEquals("normal", home.getStringExtra("finish_mode"));
    }

    @Test
    public void fromTheLandingPageTheResultShowsAtOnceUnderAFadingMask() {
        // With status 37 the title is visible right after setup.
        CPUGuardFinishActivity activity = open(37);
        View mask = activity.findViewById(R.id.cpu_finish_mask);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finish_page_main_title).getVisibility());
        // 600 ms of looper time is enough for the mask to fade and be set to GONE.
        idle(600);
        assertEquals(View.GONE, mask.getVisibility());
    }
}
