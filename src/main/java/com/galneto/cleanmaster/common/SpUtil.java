/*
 * Saves preference edits through apply, without waiting for the disk write.
 */
package com.galneto.cleanmaster.common;

import android.content.SharedPreferences;

public class SpUtil {
    /** Writes the edits in the background. */
    public static void save(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
