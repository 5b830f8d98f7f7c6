/*
 * Keeps each scene's last-shown time, plus one day-stamped counter for all scenes together, in the
 * "ds_scene_storage" preferences. recordShown writes both in a single edit.
 */
package com.duapps.scene;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When each scene was last shown, and how many scenes were shown on the current day.
 */
public class SceneStorage {
    private static SharedPreferences prefs(Context context) {
        return ScenePrefs.get(context, "ds_scene_storage");
    }

    public static long getLastShownTime(Context context, SceneType type) {
        // 0 when the scene was never shown.
        return prefs(context).getLong("last_shown_" + type.key, 0);
    }

    /** Today's show count of every scene together. */
    static int getTodayShowCount(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getLong("count_day", -1) == today() ? prefs.getInt("count", 0) : 0;
    }

    static void recordShown(Context context, SceneType type, long time) {
        prefs(context).edit()
                .putLong("last_shown_" + type.key, time)
                .putLong("count_day", today())
                .putInt("count", getTodayShowCount(context) + 1)
                .apply();
    }

    static long today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // The day of the year is at most 366, so year times 1000 plus that day gives one value per
        // local day; for example, day 45 of year Y gives Y*1000+45.
        return c.get(java.util.Calendar.YEAR) * 1000L + c.get(java.util.Calendar.DAY_OF_YEAR);
    }
}
