/*
 * Static accessors over two preference stores. The private "global_config" file is created lazily
 * and cached in the shared GlobalConfigHolder.prefs field. The app's default preferences are
 * cached on first use in defaultPrefs. Setters build composite keys from caller keys and fixed
 * suffixes and store flags, timestamps, cleanup totals, the last cleaned package list and a small
 * counter. Some writes use commit, which writes synchronously, and others use apply, which writes
 * in the background.
 */
package com.galneto.cleanmaster.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galneto.cleanmaster.common.SpUtil;
import com.galneto.smartcooler.GlobalConfigHolder;
import com.galneto.smartcooler.SmartCoolerApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrefsStore {

    private static final String PREF_PERMISSION_FIRST = "permission_first_time";
    private static final String PREF_PERMISSION_GUILD = "permission_guild_page";
    private static final String PREF_KEY_SUFFIX_TIMESTAMP = "_timestamp";
    private static final String PREF_KEY_SUFFIX_ORGAN_SWITCH = "organ_switch";
    private static final String PREF_KEY_SUFFIX_NOT_ORGAN_SWITCH = "not_organ_switch";
    private static final String PREF_KEY_SUFFIX_NEW_KEY = "_new_";
    private static final String PREF_KEY_SUFFIX_OLD_KEY = "_old_";

    private static final String PREF_KEY_LOCK_SCREEN_AD_CONFIG = "lock_screen_ad_config";

    /**
     * Builds the global_config preferences from the app instance on the first call, then returns
     * the shared field on every later call.
     */
    private static SharedPreferences getPrefs() {
        if (GlobalConfigHolder.prefs == null) {
            synchronized (new Object()) {
                if (GlobalConfigHolder.prefs == null) {
                    GlobalConfigHolder.prefs = SmartCoolerApp.getInstance().getSharedPreferences("global_config", Context.MODE_PRIVATE);

                }
            }
        }
        return GlobalConfigHolder.prefs;
    }

    public static boolean isPermissionFirstTime(Context context) {
        // Defaults to true until setPermissionFirstTime stores otherwise.
        return getPrefs().getBoolean(PREF_PERMISSION_FIRST, true);
    }

    /**
     * The flag is written with commit, so it is on disk when the call returns.
     */
    public static void setPermissionFirstTime(Context context, boolean firstTime) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(PREF_PERMISSION_FIRST, firstTime);
        editor.commit();
    }

    public static boolean isPermissionGuildPage(Context context) {
        // Defaults to false when never set.
        return getPrefs().getBoolean(PREF_PERMISSION_GUILD, false);
    }

    public static void setPermissionGuildPage(Context context, boolean guild) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(PREF_PERMISSION_GUILD, guild);
        editor.commit();
    }

    public static void putTimestamp(String key, long timestamp) {
        // The stored key is the caller's key plus "_timestamp", so "scan" becomes
        // "scan_timestamp".
        getPrefs().edit().putLong(key + PREF_KEY_SUFFIX_TIMESTAMP, timestamp).apply();
    }

    public static void putOrganSwitch(String key, boolean isOrgan, boolean isNew, boolean isOn) {
        // Keys combine the caller key, a new/old part and an organ/not-organ part: key "ad" with
        // isNew true and isOrgan false gives "ad_new_not_organ_switch".
        key = key + (isNew ? PREF_KEY_SUFFIX_NEW_KEY : PREF_KEY_SUFFIX_OLD_KEY);
        String suffix = isOrgan ? PREF_KEY_SUFFIX_ORGAN_SWITCH : PREF_KEY_SUFFIX_NOT_ORGAN_SWITCH;
        getPrefs().edit().putBoolean(key + suffix, isOn).apply();
    }

    public static void setLockScreenAdConfig(String lockScreenAdConfig) {
        // Stores the string as given; passing null removes the key.
        getPrefs().edit().putString(PREF_KEY_LOCK_SCREEN_AD_CONFIG, lockScreenAdConfig).apply();
    }

    private static final String SP_KEY_LAST_SCAN_TIME = "last_scan_time";
    private static final String SP_KEY_TRASH_CLEAN_ALL_DEFAULT = "trash_clean_all_default";
    private static final String SP_KEY_TRASH_CLEAN_TOTAL = "trash_clean_total";
    private static final String SP_KEY_MEM_TRASH_LAST_CLEANNED_TIME = "mem_trash_last_cleanned_time";
    private static final String SP_KEY_MEM_TRASH_LAST_CLEANNED_PKGS = "mem_trash_last_cleanned_pkgs";
    private static final String SP_KEY_MAX_COUNTS_MPGA = "max_counts_mpga";
    /**
     * Cached default preferences shared by every method below, filled by getDefaultPrefs.
     */
    private static SharedPreferences defaultPrefs;

    private static SharedPreferences getDefaultPrefs(Context context) {
        if (defaultPrefs == null) {
            // The first context passed decides the store; later contexts are ignored while the
            // cached instance exists.
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return defaultPrefs;
    }

    public static void setLastScanTime(Context context, long lastScanTime) {
        SharedPreferences sp = getDefaultPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(SP_KEY_LAST_SCAN_TIME, lastScanTime);
        editor.apply();
    }

    public static void setTrashCleanAllDefault(Context context, long trashCleanAllDefault) {
        SharedPreferences sp = getDefaultPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(SP_KEY_TRASH_CLEAN_ALL_DEFAULT, trashCleanAllDefault);
        editor.apply();
    }

    public static long getTrashCleanAllDefault(Context context) {
        SharedPreferences sp = getDefaultPrefs(context);
        // An unset value reads as 0.
        return sp.getLong(SP_KEY_TRASH_CLEAN_ALL_DEFAULT, 0L);
    }

    public static void setTrashCleanTotal(Context context, long cleanTotalSize) {
        SharedPreferences sp = getDefaultPrefs(context);
        SpUtil.save(sp.edit().putLong(SP_KEY_TRASH_CLEAN_TOTAL, cleanTotalSize));
    }

    public static long getTrashCleanTotal(Context context) {
        SharedPreferences sp = getDefaultPrefs(context);
        return sp.getLong(SP_KEY_TRASH_CLEAN_TOTAL, 0L);
    }

    public static void setMemTrashLastCleanedTime(Context context, long time) {
        SharedPreferences sp = getDefaultPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(SP_KEY_MEM_TRASH_LAST_CLEANNED_TIME, time);
        // This timestamp is committed synchronously, unlike the apply writes above.
        editor.commit();
    }

    public static long getMemTrashLastCleanedTime(Context context) {
        return getDefaultPrefs(context).getLong(SP_KEY_MEM_TRASH_LAST_CLEANNED_TIME, 0L);
    }

    /**
     * Stores the package names cleaned last, joined with commas.
     */
    public static void setMemTrashLastCleanedPkgs(Context context, List<String> pkgs) {
        SharedPreferences sp = getDefaultPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        // Each name is followed by a comma, so ["a","b"] is stored as "a,b,"; pkgs must not be
        // null.
        StringBuilder sb = new StringBuilder();
        for (String pkg : pkgs) {
            sb.append(pkg);
            sb.append(",");
        }
        editor.putString(SP_KEY_MEM_TRASH_LAST_CLEANNED_PKGS, sb.toString());
        editor.commit();
    }

    public static List<String> getMemTrashLastCleanedPkgs(Context context) {
        SharedPreferences sp = getDefaultPrefs(context);
        String memTrashLastCleannedPkgs = sp.getString(SP_KEY_MEM_TRASH_LAST_CLEANNED_PKGS, null);
        if (memTrashLastCleannedPkgs != null) {
            // split drops the trailing empty piece, so "a,b," reads back as [a, b]; an empty list,
            // saved as "", reads back as one empty string.
            String[] pkgs = memTrashLastCleannedPkgs.split(",");
            if (pkgs != null) {
                return new ArrayList<String>(Arrays.asList(pkgs));
            }
        }
        // Null means nothing was ever stored.
        return null;
    }

    public static int getMaxCounts(Context context) {
        SharedPreferences sp = getDefaultPrefs(context);
        return sp.getInt(SP_KEY_MAX_COUNTS_MPGA, 0);
    }

    public static boolean isMaxCountsUnderLimit(Context context) {
        // True while the counter is 0, 1 or 2, and false after three increments.
        return getMaxCounts(context) < 3;
    }

    public static void incrementMaxCounts(Context context) {
        // Reads the current value (0 if unset) and stores one more with apply.
        int current = getMaxCounts(context);

        SharedPreferences sp = getDefaultPrefs(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(SP_KEY_MAX_COUNTS_MPGA, current + 1);
        edit.apply();
    }
}
