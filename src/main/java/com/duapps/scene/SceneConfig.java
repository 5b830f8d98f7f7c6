/*
 * Reads the result-page switches from the "ds_scene_config" preferences, where a missing key means
 * on. getAdUnlockConfig combines a one-time read of the ad-unlock interval with a live view of the
 * per-page switches.
 */
package com.duapps.scene;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.resultcard.CardPage;

/**
 * The result page's switches: the ad-unlock card per page, the single result page per scene and
 * whether a whole ad card takes the click. Each is on unless the stored config turns it off.
 */
public class SceneConfig {

    private static SharedPreferences prefs(Context context) {
        return ScenePrefs.get(context, "ds_scene_config");
    }

    public static AdUnlockConfig getAdUnlockConfig(Context context) {
        SharedPreferences prefs = prefs(context);
        AdUnlockConfig config = new AdUnlockConfig(prefs);
        // Read once here, so a later change to the stored interval shows only in a newly made
        // config; 0 when none is stored.
        config.intervalMinutes = prefs.getInt("adunlock_interval", 0);
        return config;
    }

    public static boolean isSinglePageEnabled(Context context, SceneType type) {
        // A null type reads the key "single_page_" with nothing after it.
        return prefs(context).getBoolean("single_page_" + (type == null ? "" : type.key), true);
    }

    public static boolean isWholeCardClickable(Context context) {
        return prefs(context).getBoolean("whole_card_click", true);
    }

    public static class AdUnlockConfig {
        /** The least time between two ad-unlock ads, in minutes. */
        public int intervalMinutes;
        /**
         * Kept so that isEnabled reads the current stored switch on every call.
         */
        private final SharedPreferences prefs;

        AdUnlockConfig(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public boolean isEnabled(CardPage page) {
            return prefs.getBoolean("adunlock_" + page.getKey(), true);
        }
    }
}
