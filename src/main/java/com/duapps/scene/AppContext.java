/*
 * Static access point from the scene code to the application. get, getContext and getAppContext
 * all return the same application instance, the four id getters return fixed constants, and the
 * keyboard guide holds one stored flag. KeyboardGuide is a single shared instance that reads its
 * preferences again on each call, so it holds no state of its own beyond what is stored.
 */
package com.duapps.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SmartCoolerApp;

/**
 * The scene part's view of the application: its Context, the ids it reports under and the
 * keyboard guide state.
 */
public class AppContext {
    /** The recommend slot the app's recommended-app list is fetched for. */
    private static final int SLOT_ID = 1;
    /** The id the result-page recommendations report under. */
    private static final int SCENE_ID = 1;
    /** The id the promoted-app card reports under. */
    private static final int SID = 1;
    /** The entry id the guide card reports under. */
    private static final int ENTRY = 1;

    private static final KeyboardGuide keyboardGuide = new KeyboardGuide();

    public static Context get() {
        return SmartCoolerApp.getInstance();
    }

    /**
     * Returns the same value as get().
     */
    public static Context getContext() {
        return get();
    }

    public static Context getAppContext() {
        return get();
    }

    public static boolean isDebug() {
        // True when the installed package is marked debuggable, read from the flags of its
        // ApplicationInfo.
        return (get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getSlotId() {
        return SLOT_ID;
    }

    public static int getSceneId() {
        return SCENE_ID;
    }

    public static int getSid() {
        return SID;
    }

    public static int getEntry() {
        return ENTRY;
    }

    /** Fetches the recommended apps of the slot (the periodic pull runs this). */
    public static void pullData() {
        // Starts the load with the application context on every call; nothing here limits how
        // often it runs.
        com.duapps.recommdownload.AdRequestManager.getInstance().load(getContext());
    }

    public static KeyboardGuide getKeyboardGuide() {
        return keyboardGuide;
    }

    /**
     * The keyboard guide card: shown until the user has acted on it once.
     */
    public static class KeyboardGuide {
        /**
         * A fresh preferences lookup on each call, in a store kept apart from the other scene
         * settings.
         */
        private SharedPreferences prefs() {
            return ScenePrefs.get(get(), "ds_keyboard_guide");
        }

        public CharSequence getTitle() {
            return get().getText(R.string.new_res_page_keyboard_guide_title);
        }

        public boolean isEnabled() {
            // Enabled until dismiss writes the flag; with no stored value the default keeps it on.
            return !prefs().getBoolean("dismissed", false);
        }

        public void dismiss() {
            // apply writes in the background, so the next isEnabled sees the change at once while
            // it reaches disk later.
            prefs().edit().putBoolean("dismissed", true).apply();
        }
    }
}
