/*
 * Drives the scene checkers through Robolectric. Scene config JSON arrives either in the
 * "ds_scene_config" preferences or through NotifyDataPipe, and last-shown times live in
 * "ds_scene_storage". Each checkAndShow decides whether to post a notification with the tag
 * "duscene" and the scene type's ordinal as its id. The shadow notification manager is read after
 * each call to see what was posted. The app, the shadow and the shows counter are per-test fields,
 * and tearDown clears the piped config.
 */
package com.duapps.scene.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.dianxinos.library.notify.NotifyDataPipe;
import com.duapps.scene.AppContext;
import com.duapps.scene.SceneManager;
import com.duapps.scene.ScenePrefs;
import com.duapps.scene.SceneStorage;
import com.duapps.scene.SceneType;
import com.duapps.scene.SceneUtils;
import com.galneto.smartcooler.util.AdConstants;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SceneCheckerTest {
    /**
     * One hour in milliseconds. A config interval of 2 matches a 2 * HOUR boundary in the interval
     * test, so intervals are counted in hours.
     */
    private static final long HOUR = 3600000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notices = shadowOf(app.getSystemService(NotificationManager.class));
    /**
     * Counts calls to show on the anonymous checker in aSceneShowsOnceWithinItsInterval.
     */
    private int shows;

    @After
    public void tearDown() {
        // Clears the piped scene config after every test, so later tests see only the config they
        // write themselves.
        NotifyDataPipe.put(AdConstants.SCENE_CONFIG_KEY, null);
    }

    @Test
    public void unlockingTheScreenPostsTheMemoryNoticeThatOpensTheRamBooster() throws Exception {
        // The scene config arrives through the config pipe; the threshold is under this machine's memory use.
        NotifyDataPipe.put(AdConstants.SCENE_CONFIG_KEY, "{\"bg_mem_overload\":{\"enabled\":true,\"threshold\":1}}");
        // The scene driver, started with the app, checks the scenes when the user unlocks.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Polls at most 200 rounds of 50 ms, about 10 s. Each round idles the main looper so
        // posted work runs, and the loop stops as soon as any notice appears.
        for (int i = 0; i < 200 && notices.size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Notices are looked up by the "duscene" tag and the scene type's ordinal, so each scene
        // has its own slot.
        Notification notice = notices.getNotification("duscene", SceneType.BG_MEM_OVERLOAD.ordinal());
        // getSavedIntent yields the intent wrapped in the notice's PendingIntent, the one a tap
        // would start.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("com.galneto.ramcleaner.RamCleanerActivity", open.getComponent().getClassName());
        assertEquals("from_notify", open.getStringExtra("extra.from"));
        // The CPU scene has no config, so it is off.
        assertNull(notices.getNotification("duscene", SceneType.BG_CPU_OVERLOAD.ordinal()));

        // Pushed off, with the interval past: no notice.
        app.getSystemService(NotificationManager.class).cancelAll();
        // The last show is backdated by 7 hours so the interval cannot be what holds the notice
        // back; only the disabled flag can.
        shownAgo(SceneType.BG_MEM_OVERLOAD, 7 * HOUR);
        NotifyDataPipe.put(AdConstants.SCENE_CONFIG_KEY, "{\"bg_mem_overload\":{\"enabled\":false,\"threshold\":1}}");
        // checkScenes is called directly, and its result is asserted at once with no polling.
        SceneManager.getInstance().checkScenes(app);
        assertEquals(0, notices.size());
    }

    @Test
    public void theCpuNoticeNeedsItsThresholdAndABackgroundApp() {
        // The CPU checker reads its threshold from this stored JSON and its reading from the
        // bundle that temper builds.
        config(SceneType.BG_CPU_OVERLOAD, "{\"enabled\":true,\"threshold\":60}");
        CpuOverloadChecker checker = new CpuOverloadChecker();
        // No background app runs yet, so even a reading of 90, well above the threshold, posts
        // nothing.
        checker.checkAndShow(app, temper(90));
        assertEquals(0, notices.size());

        runApp("com.example.game");
        // The threshold is inclusive: a reading of 59 posts nothing, while 60, equal to the
        // threshold, posts.
        checker.checkAndShow(app, temper(59));
        assertEquals(0, notices.size());
        checker.checkAndShow(app, temper(60));
        Notification notice = notices.getNotification("duscene", SceneType.BG_CPU_OVERLOAD.ordinal());
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("com.galneto.smartcooler.cpuguard.ui.CpuGuardActivity", open.getComponent().getClassName());
        // The single process set by runApp counts as one background app, and that number reaches
        // the activity as an extra.
        assertEquals(1, open.getIntExtra("extra_background_app_num", 0));
    }

    @Test
    public void theMemoryNoticeWaitsOutItsIntervalAndNeedsItsThreshold() {
        // 101 is above any usage percentage, so this first check fails on the threshold alone.
        config(SceneType.BG_MEM_OVERLOAD, "{\"enabled\":true,\"threshold\":101}");
        new MemOverloadChecker().checkAndShow(app, new Bundle());
        assertEquals(0, notices.size());

        config(SceneType.BG_MEM_OVERLOAD, "{\"enabled\":true,\"threshold\":1,\"interval\":2}");
        // With interval 2 the boundary is 7,200,000 ms. A last show 7,140,000 ms ago still blocks
        // the notice, and 7,260,000 ms ago lets it through.
        shownAgo(SceneType.BG_MEM_OVERLOAD, 2 * HOUR - 60000);
        new MemOverloadChecker().checkAndShow(app, new Bundle());
        assertEquals(0, notices.size());
        shownAgo(SceneType.BG_MEM_OVERLOAD, 2 * HOUR + 60000);
        new MemOverloadChecker().checkAndShow(app, new Bundle());
        assertEquals(1, notices.size());
    }

    @Test
    public void whileDetectionIsStoppedOnlyTheMemorySceneRuns() {
        // With the "organic" flag true, the CPU scene posts nothing despite threshold 1, a running
        // app and a reading of 90. The memory scene still posts and records its time.
        app.getSharedPreferences("ds_scene_state", Context.MODE_PRIVATE).edit().putBoolean("organic", true).commit();
        config(SceneType.BG_CPU_OVERLOAD, "{\"enabled\":true,\"threshold\":1}");
        config(SceneType.BG_MEM_OVERLOAD, "{\"enabled\":true,\"threshold\":1}");
        runApp("com.example.game");
        new CpuOverloadChecker().checkAndShow(app, temper(90));
        assertNull(notices.getNotification("duscene", SceneType.BG_CPU_OVERLOAD.ordinal()));
        new MemOverloadChecker().checkAndShow(app, new Bundle());
        assertNotNull(notices.getNotification("duscene", SceneType.BG_MEM_OVERLOAD.ordinal()));
        assertTrue(SceneStorage.getLastShownTime(app, SceneType.BG_MEM_OVERLOAD) > 0);
    }

    @Test
    public void aSceneShowsOnceWithinItsInterval() {
        Context context = AppContext.get();
        ScenePrefs.get(context, "ds_scene_config").edit()
                .putString(SceneType.BG_MEM_OVERLOAD.key, "{\"enabled\":true,\"interval\":6,\"threshold\":0}").commit();
        // The anonymous checker replaces canShow and the notification building. show only counts
        // and posts a bare notice, which leaves the interval gate in checkAndShow as the only
        // thing being tested.
        SceneChecker checker = new SceneChecker() {
            @Override
            public SceneType getType() {
                return SceneType.BG_MEM_OVERLOAD;
            }

            @Override
            public boolean canShow(Context context) {
                return true;
            }

            @Override
            public void show(Context context, Bundle data) {
                shows++;
                buildNotification(context, data);
            }

            @Override
            public void buildNotification(Context context, Bundle bundle) {
                // Posting through SceneManager records the last-shown time, as the first test in
                // SceneRulesTest shows, and the second checkAndShow call sees that time.
                SceneManager.getInstance().showNotification(getType(), new Notification());
            }
        };
        // checkAndShow reads the interval from the checker's config field, which here holds the
        // 6-hour config stored above.
        checker.config = SceneUtils.getConfig(context, SceneType.BG_MEM_OVERLOAD);

        // The first call shows and records the time. The second falls within 6 hours and is
        // skipped, so shows stays at 1.
        checker.checkAndShow(context, new Bundle());
        checker.checkAndShow(context, new Bundle());
        assertEquals(1, shows);
    }

    private void config(SceneType type, String json) {
        app.getSharedPreferences("ds_scene_config", Context.MODE_PRIVATE).edit().putString(type.key, json).commit();
    }

    /**
     * Writes "last_shown_" plus the type's key as a time ago ms before now. The 2-hour test shows
     * the interval gate reads this entry.
     */
    private void shownAgo(SceneType type, long ago) {
        app.getSharedPreferences("ds_scene_storage", Context.MODE_PRIVATE).edit()
                .putLong("last_shown_" + type.key, System.currentTimeMillis() - ago).commit();
    }

    /**
     * Stores the CPU reading under "extra_temper", the key the CPU checker takes its reading from.
     */
    private static Bundle temper(int cpuPercent) {
        Bundle data = new Bundle();
        data.putInt("extra_temper", cpuPercent);
        return data;
    }

    /**
     * Installs pkg and makes it the only running process, so the CPU checker sees exactly one
     * background app.
     */
    private void runApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = pkg;
        process.pkgList = new String[]{pkg};
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }
}
