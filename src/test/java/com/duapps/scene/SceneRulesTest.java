/*
 * Exercises three show gates that keep their state in preferences: the per-day count of scene
 * notices, the memory scene's usage threshold, and the daily limit on the process-clean ad. Each
 * test drives a gate with the calls that record a show (showNotification, recordShow). It then
 * asserts that the gate passes until the expected count or threshold is reached, and fails from
 * then on.
 */
package com.duapps.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gates a scene notice and the process-clean ad pass before they show.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {

    @Test
    public void sceneNoticesStopAtTheDailyCountAndRecordTheirTime() {
        Context context = AppContext.get();
        long before = System.currentTimeMillis();
        for (int i = 0; i < SceneUtils.MAX_SHOWS_PER_DAY; i++) {
            assertTrue(SceneUtils.passesCountCheck(context, SceneType.BG_CPU_OVERLOAD));
            SceneManager.getInstance().showNotification(SceneType.BG_CPU_OVERLOAD, new Notification());
        }
        // The count is checked for the memory scene after only CPU notices were shown, so the
        // daily count is shared across scene types. The last-shown times checked next stay per
        // type.
        assertFalse(SceneUtils.passesCountCheck(context, SceneType.BG_MEM_OVERLOAD));
        assertTrue(SceneStorage.getLastShownTime(context, SceneType.BG_CPU_OVERLOAD) >= before);
        assertEquals(0, SceneStorage.getLastShownTime(context, SceneType.BG_MEM_OVERLOAD));
    }

    @Test
    public void memorySceneNeedsUsageAtItsThreshold() {
        Context context = AppContext.get();
        // A threshold of 101 lies above any percentage and 0 at or below every one, so these two
        // configs pin both outcomes whatever this machine's memory use is.
        ScenePrefs.get(context, "ds_scene_config").edit()
                .putString(SceneType.BG_MEM_OVERLOAD.key, "{\"enabled\":true,\"threshold\":101}").commit();
        assertFalse(SceneUtils.passesThresholdCheck(context, SceneType.BG_MEM_OVERLOAD));
        ScenePrefs.get(context, "ds_scene_config").edit()
                .putString(SceneType.BG_MEM_OVERLOAD.key, "{\"enabled\":true,\"threshold\":0}").commit();
        assertTrue(SceneUtils.passesThresholdCheck(context, SceneType.BG_MEM_OVERLOAD));
        // With the memory config passing, getSceneType picks the memory scene.
        assertEquals(SceneType.BG_MEM_OVERLOAD, MemoryUtils.getSceneType(context));
    }

    @Test
    public void processCleanAdStopsAtTheDailyLimit() {
        Context context = AppContext.get();
        // Nothing in this test turns the switch on, so it is already on before any setup.
        assertTrue(SceneRules.isSwitchOn(context));
        // The limit trips only after DEFAULT_DAILY_LIMIT recorded shows. With a limit of 3,
        // isLimited is false before shows 1, 2 and 3 and true after the third.
        for (int i = 0; i < SceneRules.DEFAULT_DAILY_LIMIT; i++) {
            assertFalse(SceneRules.isLimited(context));
            SceneRules.recordShow(context);
        }
        assertTrue(SceneRules.isLimited(context));
    }
}
