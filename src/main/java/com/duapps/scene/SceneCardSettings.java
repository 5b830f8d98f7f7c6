/*
 * Reads the result-page switches from one preference store, and every getter defaults to true, so
 * a missing key means on. The Config holders are filled anew on each call and only copy a value,
 * so a later change to the preferences does not reach a holder already returned.
 */
package com.duapps.scene;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The result-page card switches: the recommend card, its "ad" badge, the keyboard guide card and
 * the result cards per scene. Each is on unless the stored config turns it off.
 */
public class SceneCardSettings {
    /**
     * A new lookup on each call; all the switches here share this one store.
     */
    private static SharedPreferences prefs(Context context) {
        return ScenePrefs.get(context, "ds_scene_config");
    }

    public static class Config {
        public boolean enabled;
    }

    public static class KeyboardConfig {
        public boolean enabled;
    }

    public static boolean isRecommendIconEnabled(Context context) {
        return prefs(context).getBoolean("recommend_icon", true);
    }

    public static Config getConfig(Context context) {
        Config config = new Config();
        config.enabled = prefs(context).getBoolean("recommend_card", true);
        return config;
    }

    public static KeyboardConfig getKeyboardConfig(Context context) {
        KeyboardConfig config = new KeyboardConfig();
        config.enabled = prefs(context).getBoolean("keyboard_card", true);
        return config;
    }

    /** type may be null: then the switch of the pages without a scene. */
    public static boolean isSceneEnabled(Context context, SceneType type) {
        // Each scene has its own key, built from the scene's key field.
        return prefs(context).getBoolean("scene_" + (type == null ? "" : type.key), true);
    }
}
