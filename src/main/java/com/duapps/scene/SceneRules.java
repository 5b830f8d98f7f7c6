/*
 * Gates the ad shown after process cleaning, using the "ds_procfull" preferences. Stored values
 * for the switch, protect hours and daily limit override the defaults here. isLimited and
 * recordShow share a day-stamped counter that restarts when SceneStorage.today changes.
 */
package com.duapps.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

/**
 * The gates of the ad shown when process cleaning ends: its switch, the protection window after
 * install and the daily show cap.
 */
public class SceneRules {
    /**
     * With 0 hours the protection window is empty unless a stored value raises it.
     */
    static final int DEFAULT_PROTECT_HOURS = 0;
    static final int DEFAULT_DAILY_LIMIT = 3;

    private static SharedPreferences prefs(Context context) {
        return ScenePrefs.get(context, "ds_procfull");
    }

    public static boolean isSwitchOn(Context context) {
        return prefs(context).getBoolean("switch", true);
    }

    /** True within the protect hours after the app was first installed. */
    public static boolean isProtected(Context context) {
        // Widened to long so that hours times HOUR_IN_MILLIS cannot overflow an int.
        long hours = prefs(context).getInt("protect_hours", DEFAULT_PROTECT_HOURS);
        long installTime;
        try {
            installTime = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as unprotected.
            return false;
        }
        // Example: with 2 protect hours and an install 90 minutes ago, 5,400,000 ms is below
        // 7,200,000 ms, so the app is still protected.
        return System.currentTimeMillis() - installTime < hours * DateUtils.HOUR_IN_MILLIS;
    }

    /** True once today's shows have reached the daily limit. */
    public static boolean isLimited(Context context) {
        SharedPreferences prefs = prefs(context);
        // A count stamped with an earlier day counts as 0. With the default limit of 3, shows
        // reaches 3 after the third ad, so the fourth ad of the day is blocked.
        int shows = prefs.getLong("show_day", -1) == SceneStorage.today() ? prefs.getInt("shows", 0) : 0;
        return shows >= prefs.getInt("daily_limit", DEFAULT_DAILY_LIMIT);
    }

    public static void recordShow(Context context) {
        SharedPreferences prefs = prefs(context);
        int shows = prefs.getLong("show_day", -1) == SceneStorage.today() ? prefs.getInt("shows", 0) : 0;
        // Stamps today and stores the count plus one, so the first show of a new day starts again
        // at 1.
        prefs.edit().putLong("show_day", SceneStorage.today()).putInt("shows", shows + 1).apply();
    }
}
