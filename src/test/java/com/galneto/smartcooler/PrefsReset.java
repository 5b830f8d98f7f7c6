/*
 * Clears state that outlives a Robolectric test: for each pushed key given, NotifyDataPipe
 * receives null, then every listed preference file and the application's default preferences are
 * emptied.
 */
package com.galneto.smartcooler;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dianxinos.library.notify.NotifyDataPipe;

import org.robolectric.RuntimeEnvironment;

/** Puts back what a test changed: the pushed config and the app's preference files outlive a test here. */
final class PrefsReset {
    private static final String[] FILES = {"global_config", "badge_config", "splash_config_self", "ad_trans_sp",
            "smart_cooler_data_callback", "cpu_protect_list"};

    static void reset(String... pushedKeys) {
        for (String key : pushedKeys) {
            NotifyDataPipe.put(key, null);
        }
        Context app = RuntimeEnvironment.getApplication();
        for (String file : FILES) {
            // commit rather than apply writes synchronously, so the files are already empty when
            // the next test starts.
            app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }
}
