/*
 * Keeps daily exposure counts per page in the ds_card_reporter preferences obtained from
 * ScenePrefs, each stored as count_<pageKey> beside the day they belong to. The same preferences
 * also hold a first-show time and the next promoted package. report() calls initialize() first, so
 * counts from an earlier day are cleared before the new count is added.
 */
package com.duapps.resultcard;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.scene.ScenePrefs;
import com.duapps.utils.Analytics;
import com.duapps.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Counts the result-page card exposures of each page per day and reports them, and keeps when
 * the card page was first shown and which app the promotion card shows next.
 */
public class CardReporter {
    private static SharedPreferences prefs(Context context) {
        return ScenePrefs.get(context, "ds_card_reporter");
    }

    private static long today() {
        Calendar c = Calendar.getInstance();
        // Encodes the day as year * 1000 + day of year. Because DAY_OF_YEAR is at most 366, two
        // different days, or the same day in two different years, never share a value.
        return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
    }

    /** Starts a new day's counts when the day has changed since the last count. */
    public static void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        // The -1 default never equals today(), so the first call also writes the day.
        if (prefs.getLong("day", -1) != today()) {
            SharedPreferences.Editor editor = prefs.edit();
            // Only count_ keys are removed; first_show, next_promote and day survive the reset.
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith("count_")) {
                    editor.remove(key);
                }
            }
            editor.putLong("day", today()).apply();
        }
    }

    /** Adds count exposures to the page's count of the day and reports the new total. */
    public static void report(Context context, String pageKey, int count) {
        initialize(context);
        SharedPreferences prefs = prefs(context);
        // The running total of the day is stored and reported, not the increment: reports of 2 and
        // then 3 on one day send counts of 2 and 5.
        int total = prefs.getInt("count_" + pageKey, 0) + count;
        prefs.edit().putInt("count_" + pageKey, total).apply();
        try {
            JSONObject json = new JSONObject();
            json.put("page", pageKey);
            json.put("count", total);
            Analytics.getInstance(context).report("ds_rcex", json);
        } catch (JSONException e) {
            DebugLog.logException("CardReporter", "create report content failed.", e);
        }
    }

    public static long getFirstShowTime(Context context) {
        // 0 until saveFirstShowTime has run.
        return prefs(context).getLong("first_show", 0);
    }

    public static void saveFirstShowTime(Context context) {
        // Each call overwrites the stored time with the current time.
        prefs(context).edit().putLong("first_show", System.currentTimeMillis()).apply();
    }

    public static String getNextPromotePackage(Context context) {
        // null until a package has been set.
        return prefs(context).getString("next_promote", null);
    }

    public static void setNextPromotePackage(Context context, String pkg) {
        prefs(context).edit().putString("next_promote", pkg).apply();
    }
}
