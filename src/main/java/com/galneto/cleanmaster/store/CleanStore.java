/*
 * Stores the cleaner's JSON config string as received in a private preferences file, written in
 * the background.
 */
package com.galneto.cleanmaster.store;

import android.content.Context;
import android.text.TextUtils;

import com.galneto.cleanmaster.common.SpUtil;
import com.galneto.smartcooler.SmartCoolerApp;

/** Keeps the cleaner's part of the remote config. */
public class CleanStore {
    private static final String PREFS = "clean_store";
    private static final String KEY_CONFIG = "config";

    /** Stores the JSON as it came; an empty one is ignored. */
    public static void saveConfig(String json) {
        // Keeps a null or empty reply from overwriting a config stored earlier.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        SpUtil.save(SmartCoolerApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_CONFIG, json));
    }
}
