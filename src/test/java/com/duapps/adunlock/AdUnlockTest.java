/*
 * Drives the ad-unlock flow under Robolectric: the unlock card on a result page, the recorded
 * package of the clicked ad, the unlock when that package is installed, and background apps killed
 * on screen off. State is set through AdUnlockManager and the prefs that ScenePrefs opens, and
 * broadcasts are delivered by idling the main looper. Results are read back from UnlockFeature and
 * the shadow ActivityManager.
 */
package com.duapps.adunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dianxinos.library.notify.NotifyDataPipe;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.ui.ResultPageTest;
import com.duapps.scene.SceneRecords;
import com.duapps.scene.ScenePrefs;
import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.AdConstants;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdUnlockTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends the broadcast the system sends for a new package, with a package: data URI, and idles
     * the main looper so that registered receivers run before this returns.
     */
    private void sendInstall(String pkg) {
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes the shadow ActivityManager report a single running process, pid 1234, with pkg as its
     * name and only package.
     */
    private void runningApp(String pkg) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1234, new String[] {pkg});
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void anInstallOfTheClickedAdUnlocksAutoKillWhichThenClosesBackgroundApps() {
        // The rotation is at the ad-unlock card.
        SceneRecords.recordCardShown(context, 1);
        Activity activity = ResultPageTest.openResultPage(CardPage.OUTER_FUNC, "m_func_cooler");
        // One second of main-looper time lets the page's delayed work run before the card is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adunlock_content).getVisibility());

        activity.findViewById(R.id.adunlock_enable_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdUnlockDialog);
        // Clicking the dialog's ad records the package that a later install must match.
        dialog.findViewById(R.id.ad_layout).performClick();
        // The expected package is built from the placement id, which ties the click to the outer
        // func unlock slot.
        String pkg = "ad.placement" + AdConstants.AD_UNLOCK_SID_OUTER_FUNC;
        assertEquals(pkg, AdUnlockManager.getAdClickPkg(context, UnlockFeature.AUTO_KILL_APP));
        assertFalse(UnlockFeature.AUTO_KILL_APP.isUnlocked());

        // The install unlocks the feature and also switches it on, as the next two assertions
        // check.
        sendInstall(pkg);
        assertTrue(UnlockFeature.AUTO_KILL_APP.isUnlocked());
        assertTrue(UnlockFeature.AUTO_KILL_APP.isEnable());

        runningApp("com.example.running");
        // Screen off triggers auto kill; the shadow records the package handed to
        // killBackgroundProcesses.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.running",
                shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    @Test
    public void aPushedSwitchTakesTheUnlockCardOffTheResultPage() {
        // Pushed scene config turns the outer func unlock card off before the page opens.
        NotifyDataPipe.put(AdConstants.SCENE_CONFIG_KEY, "{\"adunlock_ofunc\":false}");
        SceneRecords.recordCardShown(context, 1);
        Activity activity = ResultPageTest.openResultPage(CardPage.OUTER_FUNC, "m_func_cooler");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Cleared once the page is built, so the pushed switch does not reach later code.
        NotifyDataPipe.put(AdConstants.SCENE_CONFIG_KEY, null);
        View card = activity.findViewById(R.id.adunlock_content);
        // The card may be left out of the layout or be present but not shown; either passes.
        assertTrue(card == null || !card.isShown());
    }

    @Test
    public void onlyTheClickedPackageInstalledWithin24HoursUnlocks() {
        AdUnlockManager.setAdClickPkg(context, UnlockFeature.AUTO_KILL_APP, "ad.placement3");
        // The click time is now, so in this first step only the package name decides.
        AdUnlockManager.recordAdClickTime(context, UnlockFeature.AUTO_KILL_APP);
        sendInstall("other.app");
        assertFalse(UnlockFeature.AUTO_KILL_APP.isUnlocked());

        // Moves the click 25 hours back (90,000,000 ms), past the 24-hour window, so even the
        // right package fails.
        ScenePrefs.get(context, "ad_unlock").edit()
                .putLong("ad_click_time_autokill", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        sendInstall("ad.placement3");
        assertFalse(UnlockFeature.AUTO_KILL_APP.isUnlocked());

        // A fresh click time puts the same install inside the window.
        AdUnlockManager.recordAdClickTime(context, UnlockFeature.AUTO_KILL_APP);
        sendInstall("ad.placement3");
        assertTrue(UnlockFeature.AUTO_KILL_APP.isUnlocked());
    }

    @Test
    public void autoKillRunsOnlyWhileUnlockedAndSwitchedOn() {
        // The feature starts neither unlocked nor enabled, so screen off kills nothing.
        runningApp("com.example.running");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(am).getBackgroundPackage());

        AdUnlockManager.setFeatureUnlocked(context, UnlockFeature.AUTO_KILL_APP, true);
        // Unlocked but switched off also kills nothing; both flags are needed.
        AdUnlockManager.setFeatureEnabled(context, UnlockFeature.AUTO_KILL_APP, false);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(am).getBackgroundPackage());

        // Unlocked but switched off is relocked when the scene's cards are off.
        AdUnlockManager.resetExpiredUnlocks(context);
        assertFalse(UnlockFeature.AUTO_KILL_APP.isUnlocked());
    }

    @Test
    public void theUnlockCardNeedsItsSwitchTheIntervalALockedFeatureAndTheNetwork() {
        // With default prefs the outer func card may show.
        assertTrue(AdUnlockManager.checkCanShowAd(context, CardPage.OUTER_FUNC, true));

        // The switch is per page: turning it off for outer func leaves outer scene allowed.
        ScenePrefs.get(context, "ds_scene_config").edit().putBoolean("adunlock_ofunc", false).commit();
        assertFalse(AdUnlockManager.checkCanShowAd(context, CardPage.OUTER_FUNC, true));
        assertTrue(AdUnlockManager.checkCanShowAd(context, CardPage.OUTER_SCENE, true));

        // An interval of 60 with a show just recorded blocks the card; setting it back to 0
        // removes the gap for the checks that follow.
        ScenePrefs.get(context, "ds_scene_config").edit().putInt("adunlock_interval", 60).commit();
        AdUnlockManager.recordLastShowTime(context, UnlockFeature.AUTO_KILL_APP);
        assertFalse(AdUnlockManager.checkCanShowAd(context, CardPage.OUTER_SCENE, true));
        ScenePrefs.get(context, "ds_scene_config").edit().putInt("adunlock_interval", 0).commit();

        // A feature that is already unlocked gets no card.
        AdUnlockManager.setFeatureUnlocked(context, UnlockFeature.AUTO_KILL_APP, true);
        assertFalse(AdUnlockManager.checkCanShowAd(context, CardPage.OUTER_SCENE, true));
        AdUnlockManager.setFeatureUnlocked(context, UnlockFeature.AUTO_KILL_APP, false);

        // With no active network the card is blocked even though everything else allows it.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(AdUnlockManager.checkCanShowAd(context, CardPage.OUTER_SCENE, true));
    }
}
