/*
 * Writes the scene state preferences: the time of the last start, and the organic flag that
 * SceneManager.isStopped reads back from the same file.
 */
package com.duapps.scene;

import android.content.Context;

/**
 * The scene part's entry points for the app: the daily start and the organic-user flag.
 */
public class SceneState {
    /** Records the day the scene part was last started. */
    public static void recordStart(Context context) {
        // Stored as milliseconds since the epoch, not as a day number.
        ScenePrefs.get(context, "ds_scene_state").edit().putLong("last_start", System.currentTimeMillis()).apply();
    }

    /** Stores whether the user is organic; scene detection stops for organic users. */
    public static void setOrganic(boolean organic) {
        ScenePrefs.get(AppContext.get(), "ds_scene_state").edit().putBoolean("organic", organic).apply();
    }
}
