package com.duapps.scene;

import android.content.Context;

/**
 * The scene part's entry points for the app: the daily start and the organic-user flag.
 */
public class b_2 {
    /** Records the day the scene part was last started. */
    public static void a(Context context) {
        ScenePrefs.get(context, "ds_scene_state").edit().putLong("last_start", System.currentTimeMillis()).apply();
    }

    /** Stores whether the user is organic; scene detection stops for organic users. */
    public static void a(boolean organic) {
        ScenePrefs.get(AppContext.get(), "ds_scene_state").edit().putBoolean("organic", organic).apply();
    }
}
