/*
 * Robolectric tests of the rating flow. Showing RateDialog on a reset store sets the show count to
 * 1. Its confirm button records a flag, closes the dialog, opens the store page and, after a
 * delay, adds a window for four seconds. Its close button records a different flag and opens a
 * FeedbackDialog whose submit button needs real text. A separate test checks that
 * RateRecommendWindow's view, counted through ShadowWindowManagerImpl, is removed by a home-key
 * ACTION_CLOSE_SYSTEM_DIALOGS broadcast. Singletons are reset and a com.android.vending package is
 * installed before each test.
 */
package com.galneto.smartcooler.cpuguard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import com.galneto.smartcooler.cpuguard.CpuGuardTestSupport;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateFlowTest {
    private Activity host;

    @Before
    public void setUp() {
        CpuGuardTestSupport.resetSingletons();
        // A bare PackageInfo is enough for Robolectric to report com.android.vending as installed,
        // and that is the package the store intent must target.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // A plain Activity hosts the dialogs, so no screen of the app is involved.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmStoresTheFlagOpensTheStoreAndShowsTheStarsOverIt() {
        RateDialog dialog = new RateDialog(host);
        dialog.show();
        assertEquals(1, SettingsStore.getRdTimes());

        dialog.findViewById(R.id.cooler_rate_dialog_confirm_btn).performClick();

        assertTrue(SettingsStore.isRdHasC());
        assertFalse(dialog.isShowing());
        Intent market = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("com.android.vending", market.getPackage());
        // Only the end of the URI is checked, so any scheme or host before "details?id=" passes.
        assertTrue(market.getDataString().endsWith("details?id=com.galneto.smartcooler"));

        Application app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The baseline is taken after the confirm click has closed the dialog, so the dialog's own
        // window is not counted.
        int before = windows.getViews().size();
        // The extra window appears only after a delay, and 500 ms of looper time covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(before + 1, windows.getViews().size());
        // It hides itself after four seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(before, windows.getViews().size());
    }

    @Test
    public void homeKeyHidesTheStarsAfterADoubleShowAndOnEveryLaterShow() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        // This show and the loop's first show make the double show. The count still rises by only
        // one, so a repeated show adds no second view.
        RateRecommendWindow.getInstance().show();
        for (int i = 0; i < 2; i++) {
            RateRecommendWindow.getInstance().show();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(before + 1, windows.getViews().size());
            // The broadcast carries reason "homekey". A plain idle delivers it, after which the
            // view must be gone.
            app.sendBroadcast(home);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before, windows.getViews().size());
            // The first show's own four-second hide passes before the next show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
    }

    @Test
    public void closeStoresTheFlagAndTheFeedbackFormSendsOnlyWithText() {
        RateDialog dialog = new RateDialog(host);
        dialog.show();
        dialog.findViewById(R.id.cooler_rate_dialog_close_btn).performClick();

        assertTrue(SettingsStore.isRdUnlikeC());
        FeedbackDialog feedback = (FeedbackDialog) ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        android.view.View submit = feedback.findViewById(R.id.cooler_feedback_dialog_submit_btn);
        // The button starts disabled, and whitespace alone keeps it disabled, so blank text does
        // not count as content.
        assertFalse(submit.isEnabled());
        EditText content = feedback.findViewById(R.id.cooler_feedback_dialog_content);
        content.setText("   ");
        assertFalse(submit.isEnabled());
        content.setText("The fan never stops");
        assertTrue(submit.isEnabled());
        // With text entered, a submit click closes the form.
        submit.performClick();
        assertFalse(feedback.isShowing());
    }
}
