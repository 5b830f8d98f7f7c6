/*
 * Drives RamCleanerActivity end to end under Robolectric. Each test first calls startOnTwoApps,
 * which seeds a user app and a system app through RamTestSupport, optionally opens the screen from
 * Home's RAM button, and waits until the scan has filled the list. The tests then tap Boost and
 * step the main looper until the result fragment appears. They check the freed size, the optional
 * full-screen ad and its reports, the back-press dialog, the panel animation and the fully-boosted
 * shortcut. The ShadowPssActivityManager shadow gives each pid the PSS value the tests chose, so
 * the sizes shown can be worked out exactly.
 */
package com.galneto.ramcleaner;

import static com.galneto.ramcleaner.RamTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianxinos.library.notify.NotifyDataPipe;

import com.galneto.ramcleaner.common.ui.FontTextView;
import com.galneto.ramcleaner.common.ui.FontTypefaceCache;
import com.galneto.ramcleaner.process.RunningProcessHelper;
import com.galneto.ramcleaner.view.InstruPanelContract.PanelStatus;
import com.galneto.ramcleaner.view.NewInstruPanelView;
import com.galneto.smartcooler.HomeActivity;
import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.AdConstants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RamTestSupport.ShadowPssActivityManager.class)
public class RamCleanerActivityTest {

    /**
     * This is kept after startOnTwoApps so a test can later drive the same activity through pause,
     * stop and destroy.
     */
    private ActivityController<RamCleanerActivity> controller;

    /**
     * Starts the booster (from Home's RAM button when fromHome) on two running apps and waits
     * until their tiles and the size are in.
     */
    private RamCleanerActivity startOnTwoApps(boolean fromHome) throws Exception {
        // A fresh RamTestSupport clears the cached app lists first; notes is a user app with 3000
        // KB and clock is a system app with 9000 KB.
        new RamTestSupport()
                .install("com.example.notes", 10061, false)
                .install("com.example.clock", 10062, true)
                .run("com.example.notes", "com.example.notes", 10061, 101, 3000)
                .run("com.example.clock", "com.example.clock", 10062, 201, 9000);
        Intent intent = new Intent(RamTestSupport.context(), RamCleanerActivity.class);
        if (fromHome) {
            // Clicking Home's button and reusing the intent it started means the activity gets
            // exactly the extras Home sends.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.ram_clean).performClick();
            intent = shadowOf(home).getNextStartedActivity();
            assertEquals(RamCleanerActivity.class.getName(), intent.getComponent().getClassName());
        }
        controller = Robolectric.buildActivity(RamCleanerActivity.class, intent).setup();
        final RamCleanerActivity activity = controller.get();
        final TextView button = activity.findViewById(R.id.bottom_button);
        // The button is only enabled with a Boost label once the scan has finished and a size is
        // selected, so this is the test's signal that the scan is done.
        waitFor(() -> button.isEnabled() && button.getText().toString().startsWith("Boost"));
        return activity;
    }

    /**
     * R.id.tv_release exists only once the result view is inflated, so a null lookup means the
     * boost is still running.
     */
    private static void waitForResult(final RamCleanerActivity activity) throws Exception {
        waitFor(() -> activity.findViewById(R.id.tv_release) != null);
    }

    @Test
    public void fromHomeItScansTheRunningAppsBoostsTheSelectedOnesAndShowsTheFreedSize() throws Exception {
        RamCleanerActivity activity = startOnTwoApps(true);
        RecyclerView list = activity.findViewById(R.id.applist);
        assertEquals(2, list.getAdapter().getItemCount());
        final FontTextView size = list.getChildAt(0).findViewById(R.id.app_size);
        // 3000 KB is 3,072,000 bytes, which is 2.93 binary megabytes, shown with one decimal as
        // 2.9MB.
        waitFor(() -> "2.9MB".equals(size.getText().toString()));
        // assertSame requires the cache to hand out one shared Typeface instance per type, with
        // regular for sizes and medium for the count.
        assertSame(FontTypefaceCache.getTypeface(FontTypefaceCache.TYPE_REGULAR), size.getTypeface());
        FontTextView count = activity.findViewById(R.id.ftv_app_nums);
        assertEquals("2", count.getText().toString());
        assertSame(FontTypefaceCache.getTypeface(FontTypefaceCache.TYPE_MEDIUM), count.getTypeface());
        TextView button = activity.findViewById(R.id.bottom_button);
        assertEquals("Boost 2.9MB", button.getText().toString());
        // tapping the system app's tile adds it
        list.getChildAt(1).findViewById(R.id.app_icon).performClick();
        // Adding clock's 9000 KB gives 12000 KB, which is 11.72 MB, so the label reads Boost
        // 11.7MB.
        assertEquals("Boost 11.7MB", button.getText().toString());

        button.performClick();
        waitForResult(activity);
        // The shadow keeps the last package passed to killBackgroundProcesses, so seeing clock
        // there shows the tapped system app was killed too.
        waitFor(() -> "com.example.clock".equals(RamTestSupport.activityManager().getBackgroundPackage()));

        assertTrue(RunningProcessHelper.getLastAutoCleanTime() > 0);
        // The result repeats the selected total, with a space before the unit and the word
        // Released on a second line.
        assertEquals("11.7 MB\nReleased", ((TextView) activity.findViewById(R.id.tv_release)).getText().toString());
    }

    /** The full-screen ad window the ad SDK put over the app, or null. */
    private static ViewGroup fullScreenAd() {
        WindowManager wm = (WindowManager) RamTestSupport.context().getSystemService(Context.WINDOW_SERVICE);
        // The ad is a window added through WindowManager, not part of the activity's views, so it
        // is found among the views the shadow window manager holds.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof LinearLayout && ((LinearLayout) view).getChildAt(0) instanceof TextView
                    && ((TextView) ((LinearLayout) view).getChildAt(0)).getText().toString()
                    .equals("Ad for placement " + AdConstants.PROC_FULL_SID)) {
                return (ViewGroup) view;
            }
        }
        return null;
    }

    private static List<String> reports(String prefix) {
        List<String> reports = new ArrayList<String>();
        // Only messages logged under the stat tag that begin with the given prefix are collected.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DxStatStandIn")) {
            if (item.msg.startsWith(prefix)) {
                reports.add(item.msg);
            }
        }
        return reports;
    }

    @Test
    public void withAFullScreenChannelPushedTheBoostEndsWithTheFullScreenAd() throws Exception {
        // The ad config is pushed before the activity starts, so the result screen finds the
        // full-screen placement set.
        NotifyDataPipe.put(AdConstants.AD_CONFIG_KEY, "{\"" + AdConstants.PROC_FULL_SID + "\":14}");
        RamCleanerActivity activity = startOnTwoApps(true);
        activity.findViewById(R.id.bottom_button).performClick();
        waitForResult(activity);
        waitFor(() -> fullScreenAd() != null);
        ViewGroup ad = fullScreenAd();
        // The show count kept in the ds_procfull preferences goes up by exactly one for this
        // single display.
        assertEquals(1, activity.getSharedPreferences("ds_procfull", Context.MODE_PRIVATE).getInt("shows", 0));
        // Exactly one report with this prefix is logged when the ad is shown.
        assertEquals(1, reports("pask 0 1 4 {\"patck\":\"pats\"").size());

        // Child 2 of the ad window logs a click report, and child 3 removes the window.
        ad.getChildAt(2).performClick();
        assertEquals(1, reports("pask 0 1 4 {\"patck\":\"patc\"").size());
        ad.getChildAt(3).performClick();
        // Closing the ad leaves the activity open with its result still visible.
        assertNull(fullScreenAd());
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.tv_release).isShown());
        // Putting an empty object back removes the full-screen placement for whatever runs next.
        NotifyDataPipe.put(AdConstants.AD_CONFIG_KEY, "{}");
    }

    @Test
    public void backWhileBoostingAsksFirstContinueStaysAndStopShowsTheResult() throws Exception {
        RamCleanerActivity activity = startOnTwoApps(false);
        activity.findViewById(R.id.bottom_button).performClick();

        // A back press during the boost asks for confirmation instead of leaving.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Stop boosting?", ((TextView) dialog.findViewById(R.id.titleTV)).getText().toString());
        // Here ok_btn continues the boost: the dialog closes and the activity keeps running.
        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The earlier dialog reference is clicked, so this relies on the second back press showing
        // the same Dialog instance; cancel_btn stops the boost.
        dialog.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only notes was selected, so the stopped boost reports its 2.9 MB.
        assertEquals("2.9 MB\nReleased", ((TextView) activity.findViewById(R.id.tv_release)).getText().toString());
    }

    /** Runs the main looper one task (one frame) at a time until the condition holds. */
    private static void stepUntil(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.call()) {
            // A zero time means no task is queued, so the loop sleeps briefly to let background
            // threads post work to the main looper.
            if (looper.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(5);
            } else {
                // Running one task at a time keeps brief panel states such as BOOST observable,
                // which idling the whole queue could skip over.
                looper.runOneTask();
            }
        }
    }

    @Test
    public void theBoostEndsWithThePanelHiddenAndLeavingWhileTheResultRisesClosesTheScreen() throws Exception {
        final RamCleanerActivity activity = startOnTwoApps(false);
        final NewInstruPanelView panel = activity.findViewById(R.id.instru_panel);
        activity.findViewById(R.id.bottom_button).performClick();
        // Waiting for BOOST first makes sure the END seen next belongs to this boost run.
        stepUntil(() -> panel.getStatus() == PanelStatus.BOOST);
        stepUntil(() -> panel.getStatus() == PanelStatus.END);
        // END draws the panel once more and then stops redrawing: ring and circle are faded out by then
        assertEquals(0, (int) ReflectionHelpers.getField(panel, "ringAlpha"));
        assertEquals(0, (int) ReflectionHelpers.getField(panel, "circleAlpha"));

        // currentFragment is read directly; the result fragment replaces the boosting view once
        // the panel has ended.
        stepUntil(() -> activity.currentFragment instanceof BoostResultFragment);
        activity.onBackPressed();
        // Leaving during the result animation and then destroying the activity is followed by 3 s
        // of looper time, so callbacks still queued after destroy must run without throwing.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void aBoostWithinTheLastMinuteShowsFullyBoosted() throws Exception {
        // A clean stamped just now falls inside the one-minute window, so the screen goes straight
        // to Fully boosted with no scan or kill.
        RunningProcessHelper.setLastAutoCleanTime(System.currentTimeMillis());
        RamCleanerActivity activity = Robolectric.buildActivity(RamCleanerActivity.class).setup().get();
        waitForResult(activity);
        assertEquals("Fully boosted", ((TextView) activity.findViewById(R.id.tv_release)).getText().toString());
    }
}
