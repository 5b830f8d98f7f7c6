/*
 * Reads each scene's JSON config from the "ds_scene_config" preferences and applies the gates a
 * scene must pass before it shows. getThreshold falls back to fixed defaults when the config is
 * missing or leaves the threshold at -1. passesCountCheck reads the shared daily count that
 * SceneStorage keeps.
 */
package com.duapps.scene;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each scene's stored config and the count and threshold gates a scene passes before it shows.
 */
public class SceneUtils {
    /** At most this many scene notices a day, of all scenes together. */
    static final int MAX_SHOWS_PER_DAY = 3;

    /**
     * A scene's config. -1 in intervalHours or threshold means the scene's default.
     */
    public static class SceneConfig {
        /**
         * False when the JSON lacks the field.
         */
        public boolean enabled;
        public int intervalHours;
        public int threshold;
        /**
         * False when the JSON lacks the field.
         */
        public boolean checkBooster;
    }

    /**
     * The config stored for the scene as JSON under its key, or null when none is stored or it
     * cannot be read.
     */
    public static SceneConfig getConfig(Context context, SceneType type) {
        String json = ScenePrefs.get(context, "ds_scene_config").getString(type.key, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject parsed = new JSONObject(json);
            SceneConfig config = new SceneConfig();
            // A stored object without these fields still parses, leaving enabled false and both
            // numbers at -1.
            config.enabled = parsed.optBoolean("enabled", false);
            config.intervalHours = parsed.optInt("interval", -1);
            config.threshold = parsed.optInt("threshold", -1);
            config.checkBooster = parsed.optBoolean("check_booster", false);
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    /** True while fewer than MAX_SHOWS_PER_DAY scene notices were shown today. */
    public static boolean passesCountCheck(Context context, SceneType type) {
        // The type is not used; every scene shares one count, so three notices in any mix of
        // scenes fill the day.
        return SceneStorage.getTodayShowCount(context) < MAX_SHOWS_PER_DAY;
    }

    /**
     * The memory scene needs the memory in use to have reached its threshold. The CPU figure comes
     * with each check, so the CPU scene compares it when it shows.
     */
    public static boolean passesThresholdCheck(Context context, SceneType type) {
        if (type == SceneType.BG_MEM_OVERLOAD) {
            // Example: with no config the memory default is 65, so 70 percent used passes and 60
            // percent does not.
            return MemoryUtils.getUsedPercent() >= getThreshold(context, type);
        }
        return true;
    }

    static int getThreshold(Context context, SceneType type) {
        SceneConfig config = getConfig(context, type);
        if (config == null || config.threshold == -1) {
            // A missing or unreadable config and a threshold of -1 all fall back to the defaults:
            // 65 for memory, 50 for any other type.
            return type == SceneType.BG_MEM_OVERLOAD ? 65 : 50;
        }
        return config.threshold;
    }
}
