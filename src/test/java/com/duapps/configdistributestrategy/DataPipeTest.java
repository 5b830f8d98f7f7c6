/*
 * Tests how pushed config payloads are cut down by a strategy synced from a server. DataPipe.init
 * makes StrategyRequester post its sync onto the main looper's handler. NotifyDataPipe.put hands a
 * payload to DataPipe, which passes subscribers, and later getData calls, either the branch of
 * "strategy_list" named by the stored strategy or the payload with the list removed. All of this
 * state is static and survives between tests, so freshInstall cancels the pending sync and wipes
 * the stored strategy state first. The sandbox flag sends requests to a local StrategyServer on
 * port 8124.
 */
package com.duapps.configdistributestrategy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dianxinos.DXStatService.stat.TokenManager;
import com.dianxinos.library.notify.NotifyDataPipe;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataPipeTest {
    /**
     * Each of the five branches carries its own number, so the chosen one can be identified:
     * strategy "s3" must give {"v":3}.
     */
    private static final String PAYLOAD = "{\"a\":1,\"strategy_list\":{\"s1\":{\"v\":1},\"s2\":{\"v\":2},"
            + "\"s3\":{\"v\":3},\"s4\":{\"v\":4},\"s5\":{\"v\":5}}}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> received = new ArrayList<>();
    private StrategyServer server;

    @Before
    public void freshInstall() throws Exception {
        // The app's start has already run DataPipe.init; begin again from a new install's state.
        ((Handler) get("mainHandler")).removeCallbacks((Runnable) get("syncRunnable"));
        set(StrategyPrefs.class, "prefs", null);
        context.getSharedPreferences("data_pipe_proxy", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void tearDown() throws Exception {
        set(StrategyConfig.class, "useSandbox", false);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theSyncedStrategyPicksEachCategorysBranch() throws Exception {
        set(StrategyConfig.class, "useSandbox", true);
        server = new StrategyServer(8124);
        server.start();
        DataPipe.init(context, null);
        DataPipe.subscribe("sync_cfg", (key, value) -> received.add(value));

        // The subscriber is called during put itself, which is why received.get(0) can be read at
        // once.
        NotifyDataPipe.put("sync_cfg", PAYLOAD);
        // Before the strategy is known the payload comes without its strategy list.
        assertEquals("{\"a\":1}", received.get(0));

        // A first start asks the server after five minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // The request runs off the main thread. The loop polls for at most 200 × 50 ms = 10 s,
        // idling the looper each time so the posted result can reach the subscriber.
        for (int i = 0; i < 200 && received.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server derives the strategy from the device token, so the expected value is asked of
        // it rather than written in.
        String strategy = StrategyServer.strategyFor(TokenManager.getToken(context));
        assertEquals(strategy, StrategyRequester.getStrategy());
        assertEquals(context.getPackageName(), StrategyRequester.getChannel());
        // For a strategy "s3", substring(1) is "3" and the branch is {"v":3}.
        String branch = "{\"v\":" + strategy.substring(1) + "}";
        assertEquals(branch, received.get(1));
        assertEquals(branch, DataPipe.getData("sync_cfg"));
    }

    @Test
    public void aPayloadWithoutStrategyListIsKeptWhole() {
        DataPipe.init(context, null);
        NotifyDataPipe.put("plain_cfg", "{\"a\":1,\"b\":\"x\"}");
        StrategyPrefs.setStrategy("s2");
        assertEquals("{\"a\":1,\"b\":\"x\"}", DataPipe.getData("plain_cfg"));
        NotifyDataPipe.put("branch_cfg", PAYLOAD);
        assertEquals("{\"v\":2}", DataPipe.getData("branch_cfg"));
        // A strategy not named in the list falls back to the payload without the list, the same as
        // before any sync.
        StrategyPrefs.setStrategy("not_sync");
        assertEquals("{\"a\":1}", DataPipe.getData("branch_cfg"));
    }

    @Test
    public void failedSyncsRetryWithGrowingDelaysDownToThreeLeft() throws Exception {
        // The production host does not resolve here, so every request fails.
        DataPipe.init(context, null);
        // Minutes between attempts: the first waits 5, and each retry waits 10 more than the one
        // before.
        long[] delays = {5, 15, 25, 35, 45};
        for (int i = 0; i < delays.length; i++) {
            // Stopping one second short shows that no attempt has run yet. The count starts at 8
            // and drops by one per failure: 8→7 for i = 0, down to 4→3 for i = 4.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(delays[i]).minusSeconds(1));
            assertEquals(8 - i, StrategyPrefs.getRequestRemaining());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(7 - i, StrategyPrefs.getRequestRemaining());
        }
        // A whole day schedules nothing more, so this start stops retrying once three attempts are
        // left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertEquals(3, StrategyPrefs.getRequestRemaining());
        assertEquals("unknown", StrategyRequester.getStrategy());

        // A later start asks at once, without the first start's wait.
        DataPipe.init(context, null);
        // Idling without advancing the clock is enough, since a later start asks at once; the
        // count goes 3→2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, StrategyPrefs.getRequestRemaining());
    }

    /**
     * Reads a static field of StrategyRequester only; set can write a static field of any class.
     */
    private static Object get(String name) throws Exception {
        Field f = StrategyRequester.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
