/*
 * Keeps the last shown card slot and the last chosen local card in the "ds_scene_records"
 * preferences. Each write uses apply, so the value is visible in memory at once and reaches disk
 * later.
 */
package com.duapps.scene;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which result-page card slot was shown last, and which local card was chosen last.
 */
public class SceneRecords {
    private static SharedPreferences prefs(Context context) {
        return ScenePrefs.get(context, "ds_scene_records");
    }

    public static void recordCardShown(Context context, int index) {
        prefs(context).edit().putInt("card_index", index).apply();
    }

    /** The slot shown last; -1 before any. */
    public static int getCardIndex(Context context) {
        return prefs(context).getInt("card_index", -1);
    }

    /**
     * Overwrites the previous choice; nothing in this class reads it back.
     */
    public static void recordCardChoice(Context context, int type) {
        prefs(context).edit().putInt("card_choice", type).apply();
    }
}
