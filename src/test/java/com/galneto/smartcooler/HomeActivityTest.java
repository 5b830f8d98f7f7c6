/*
 * Tests HomeActivity under Robolectric: storage and memory circles, the CPU graph fed by periodic
 * samples, the buttons that start other screens, the settings menu, the storage permission bubble
 * and the gated rate dialog. Screens that open are checked through the next intent the shadow
 * activity recorded, and state shared through static flags, preferences and pushed config is reset
 * after each test. waitForSamples reads the graph's private value list by reflection and steps the
 * looper until it grows.
 */
package com.galneto.smartcooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianxinos.library.notify.NotifyDataPipe;
import com.galneto.cleanmaster.BaseActivity;
import com.galneto.cleanmaster.PermissionGuideActivity;
import com.galneto.cleanmaster.TrashCleanActivity;
import com.galneto.cleanmaster.util.PrefsStore;
import com.galneto.ramcleaner.RamCleanerActivity;
import com.galneto.smartcooler.cpuguard.ui.CpuGuardActivity;
import com.galneto.smartcooler.util.AdConstants;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void tearDown() {
        // The swipe config key and the static permission flags outlive one test, so both are reset
        // here.
        PrefsReset.reset(AdConstants.SWIPE_KEY);
        BaseActivity.permissionDenied = false;
        BaseActivity.permissionBlocked = false;
    }

    /** Runs the main looper until the CPU graph holds more than the given number of values (it starts with one). */
    static List<?> waitForSamples(HomeActivity home, int count) throws InterruptedException {
        // The field is read once; the same list grows as samples arrive, so its size can be
        // polled.
        List<?> values = ReflectionHelpers.getField(home.findViewById(R.id.cpu_usage_graph), "values");
        // At most 500 rounds of 10 ms sleep plus looper idle, because samples are taken off the
        // main thread and posted back.
        for (int i = 0; i < 500 && values.size() <= count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return values;
    }

    @Test
    public void launchShowsStorageAndMemoryAndFeedsTheCpuGraph() throws Exception {
        // 1000 blocks with 400 free and 400 available means 600 are used, so the storage circle
        // gets a used value below its total.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int id : new int[]{R.id.space_circle, R.id.memory_circle}) {
            float total = ReflectionHelpers.getField(home.findViewById(id), "total");
            float used = ReflectionHelpers.getField(home.findViewById(id), "used");
            assertTrue(total > 0 && used > 0 && used < total);
        }
        // The graph starts with one value, and the first sample makes two.
        assertEquals(2, waitForSamples(home, 1).size());
        // Advancing 1.5 s of looper time brings one more sample, making three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(3, waitForSamples(home, 2).size());
        assertEquals(home.getResources().getColor(R.color.mainpage_cooling_bt_color_normal),
                ((TextView) home.findViewById(R.id.home_page_detect_btn)).getCurrentTextColor());
    }

    @Test
    public void scrollUpGuidePlaysUntilItHasBeenShownThreeTimes() {
        // The loop starts from the count already stored, so the guide animation plays on each
        // launch until it has been shown three times.
        for (int shown = PrefsStore.getMaxCounts(RuntimeEnvironment.getApplication()); shown < 3; shown++) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            assertNotNull(home.findViewById(R.id.home_scroll_up_img).getAnimation());
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The fourth launch finds the count at 3 and starts no animation.
        assertNull(home.findViewById(R.id.home_scroll_up_img).getAnimation());
    }

    @Test
    public void buttonsOpenTheirScreensAndBackClosesTheMenuFirst() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // The CPU button needs a sample first, because it passes the current temperature on to the
        // next screen.
        waitForSamples(home, 1);
        home.findViewById(R.id.home_page_detect_btn).performClick();
        Intent cpu = shadow.getNextStartedActivity();
        assertEquals(CpuGuardActivity.class.getName(), cpu.getComponent().getClassName());
        assertTrue(cpu.hasExtra("isNormal"));
        // cur_temp must be a positive value, and the default -1 would fail.
        assertTrue(cpu.getIntExtra("cur_temp", -1) > 0);
        home.findViewById(R.id.temp_and_cpu_ratio_container).performClick();
        assertEquals(CpuGuardActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Each pair is a view id and the expected screen, 0 for trash cleaning and 1 for RAM
        // boosting.
        int[][] targets = {{R.id.trash_clean, 0}, {R.id.space_circle, 0}, {R.id.ram_clean, 1}, {R.id.memory_circle, 1}};
        for (int[] t : targets) {
            home.findViewById(t[0]).performClick();
            Class<?> expected = t[1] == 0 ? TrashCleanActivity.class : RamCleanerActivity.class;
            assertEquals(expected.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        View menu = home.findViewById(R.id.setting_menu);
        home.findViewById(R.id.more_btn).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // With the menu open, the first back press only hides it; the second one finishes the
        // activity.
        home.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsMenuSwitchesTheUnitAndOpensThePrivacyPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.more_btn).performClick();
        ViewGroup menu = home.findViewById(R.id.setting_menu);
        // The menu's first child holds the items: item 0 switches the temperature unit, item 1
        // opens the privacy page.
        ViewGroup items = (ViewGroup) menu.getChildAt(0);
        TextView unit = (TextView) items.getChildAt(0);
        assertTrue(unit.getText().toString().endsWith(home.getString(R.string.celsius)));
        unit.performClick();
        // One click switches the stored unit from Celsius to Fahrenheit and updates the label
        // straight away.
        assertFalse(SettingsStore.isCelsius());
        assertTrue(unit.getText().toString().endsWith(home.getString(R.string.fahrenheit)));
        items.getChildAt(1).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(SCWebActivity.class.getName(), web.getComponent().getClassName());
        assertNotNull(web.getStringExtra("url"));
        // Opening the privacy page also closes the menu.
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void storageRefusedForGoodOpensTheAppSettingsThenTheGuide() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        View bubble = home.findViewById(R.id.bubble_view);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        bubble.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The denial is fed back with the request's own code and permissions, as the system would
        // return it.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // This denial sets both static flags, which is why tearDown clears them.
        assertTrue(BaseActivity.permissionDenied && BaseActivity.permissionBlocked);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // The bubble stays visible, and the app's system settings page is opened.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        // Stopping the activity is what starts the permission guide screen.
        controller.pause().stop();
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        PermissionGuideActivity guideActivity = Robolectric.buildActivity(PermissionGuideActivity.class, guide).setup().get();
        ((ViewGroup) guideActivity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(guideActivity.isFinishing());
    }

    @Test
    public void grantedStorageHidesTheBubble() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The permission is granted before the click, so the bubble click finds it granted and
        // hides.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.bubble_view).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.bubble_view).getVisibility());
    }

    @Test
    public void rateDialogAfterACoolingRunNeedsEveryGate() {
        // Installing com.android.vending is one of the gates the rate dialog needs.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
        // The config turns the rate dialog on, allows one showing and sets a 12-hour spacing.
        NotifyDataPipe.put(AdConstants.SWIPE_KEY, "{\"rc_sw\":true,\"rc_max_show\":1,\"rc_inter_hour\":12}");
        Intent finish = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("from", "finish").putExtra("finish_mode", "normal");
        // With 0 showings recorded, a launch after a normal finish shows the dialog.
        SettingsStore.setRdTimes(0);
        Robolectric.buildActivity(HomeActivity.class, finish).setup();
        assertNotNull(ShadowDialog.getLatestDialog());
        // Clearing the recorded dialog makes the next null check apply only to the second launch.
        ShadowDialog.reset();
        // One showing recorded reaches rc_max_show of 1, so no dialog appears.
        SettingsStore.setRdTimes(1);
        Robolectric.buildActivity(HomeActivity.class, finish).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
