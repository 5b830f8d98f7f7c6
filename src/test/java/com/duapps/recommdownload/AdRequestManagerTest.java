/*
 * Tests the flow of the recommended-app list. AdRequestManager.load has AdFetcher request the list
 * from a local RecommendServer ("test" environment, port 8124). The result is cached in AdPrefs
 * with its last-modified time and failure protect window, served by getAds and shown by
 * ResultCardController. The request and the storing after it run on TaskExecutor's pool, so
 * awaitLoaded polls both the manager's loading flag and the pool's active count. Both singletons
 * and the "ds_recommend_ad" preferences are reset before each test so nothing is carried over.
 */
package com.duapps.recommdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.ui.ResultCardController;
import com.duapps.resultcard.ui.ResultPage;
import com.duapps.scene.AppContext;
import com.duapps.scene.SceneRecords;
import com.galneto.smartcooler.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdRequestManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private RecommendServer server;
    private AdRequestManager manager;

    @Before
    public void setUp() throws Exception {
        // Both are process-wide singletons that keep the Context of the test that made them.
        set(AdRequestManager.class, "instance", null);
        set(AdFetcher.class, "instance", null);
        context.getSharedPreferences("ds_recommend_ad", Context.MODE_PRIVATE).edit().clear().commit();
        // The environment is static; tearDown puts back "prod" so later tests are not pointed at a
        // stopped server.
        AdFetcher.setEnvironment("test");
        server = new RecommendServer(8124);
        // Apps keep the order they are added in: notes at index 0, maps at index 1.
        server.addApp("com.example.notes", "Notes", "Write things down");
        server.addApp("com.example.maps", "Maps", "Find your way");
        server.start();
        manager = AdRequestManager.getInstance();
    }

    @After
    public void tearDown() {
        AdFetcher.setEnvironment("prod");
        server.stop();
    }

    @Test
    public void thePullAlarmFetchesTheRecommendedApps() throws Exception {
        // Armed by the scene driver at app start.
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        awaitLoaded();

        List<AdItem> ads = manager.getAds();
        assertEquals(2, ads.size());
        assertEquals("com.example.notes", ads.get(0).pkgName);
        // Both package fields are filled with the same name.
        assertEquals("com.example.notes", ads.get(0).packageName);
        assertEquals("Maps", ads.get(1).title);
        // The check stays true while any listed app is missing, and turns false only once both are
        // installed through the shadow package manager.
        assertTrue(manager.hasUninstalledApp());
        for (String pkg : new String[]{"com.example.notes", "com.example.maps"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        assertFalse(manager.hasUninstalledApp());
    }

    @Test
    public void theResultCardShowsAFetchedAppAndReportsTheShow() throws Exception {
        load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The recommendation card is the next in turn.
        AppContext.getKeyboardGuide().dismiss();
        SceneRecords.recordCardShown(activity, 2);
        View root = LayoutInflater.from(activity).inflate(R.layout.ds_fragment_single_result_page, null);
        new ResultCardController(root, activity, CardPage.OUTER_FUNC, "m_func_cooler",
                new ResultPage.StyleBuilder().build()).showCard();

        // The card takes the first fetched app.
        assertEquals("Notes", ((TextView) root.findViewById(R.id.new_res_ducaller_title)).getText().toString());
        // The last matching report is the one kept, so a repeated show is checked by its latest
        // message.
        String shown = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DxStatStandIn")) {
            if (item.msg.startsWith("ds_srp_guidesh ")) {
                shown = item.msg;
            }
        }
        // The report carries the package, scene id, entry, card source key, page type and net 1.
        assertEquals("ds_srp_guidesh 0 1 4 {\"adpkg\":\"com.example.notes\",\"sid\":" + AppContext.getSceneId()
                + ",\"entry\":\"recomAd\",\"source\":\"" + CardPage.OUTER_FUNC.getKey()
                + "\",\"type\":\"m_func_cooler\",\"net\":1}", shown);
    }

    @Test
    public void anUnchangedCatalogueComesFromTheCacheAndAChangeIsFetched() throws Exception {
        load();
        // The first load stores the catalogue's last-modified time; without it the next request
        // could not be conditional.
        assertTrue(AdPrefs.getLastModified(context, AppContext.getSlotId()) > 0);
        // Clearing only the memory copy forces the next load to rely on the cache.
        manager.clearAds();
        // Sent with If-Modified-Since; the server answers 304 and the cached list is used.
        load();
        // Two requests show the second still reached the server, yet the list came back intact
        // from the cache.
        assertEquals(2, server.getRequestCount());
        assertEquals(2, manager.getAds().size());

        // A changed catalogue is fetched again; the new app is appended at index 2.
        server.addApp("com.example.clock", "Clock", "Wake up on time");
        load();
        assertEquals(3, manager.getAds().size());
        assertEquals("com.example.clock", manager.getAds().get(2).pkgName);
    }

    @Test
    public void threeFailuresInARowOpenAProtectWindowThatServesTheCache() throws Exception {
        load();
        server.stop();
        // Two failures in a row leave no window open and, as the asserts show, no apps in memory.
        load();
        load();
        assertEquals(0, AdPrefs.getProtectStartTime(context, AppContext.getSlotId()));
        assertEquals(0, manager.getAds().size());
        // The third failure in a row opens the window.
        load();
        assertTrue(AdPrefs.getProtectStartTime(context, AppContext.getSlotId()) > 0);

        // In the window no request starts, and the cached apps are served.
        manager.load(context);
        assertFalse(isLoading());
        assertEquals(2, manager.getAds().size());
    }

    private void load() throws Exception {
        manager.load(context);
        awaitLoaded();
    }

    /** Waits until the request and what its task stores after the callback are done. */
    private void awaitLoaded() throws Exception {
        // The pool field is read so the wait also covers the work that is still storing after the
        // request's callback.
        Field f = TaskExecutor.class.getDeclaredField("executor");
        f.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) f.get(TaskExecutor.getInstance());
        // Waits at most 200 × 50 ms = 10 s; the assert then fails if a load is still running.
        for (int i = 0; i < 200 && (isLoading() || executor.getActiveCount() > 0); i++) {
            Thread.sleep(50);
        }
        assertFalse(isLoading());
    }

    private boolean isLoading() throws Exception {
        Field f = AdRequestManager.class.getDeclaredField("loading");
        f.setAccessible(true);
        return f.getBoolean(manager);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
