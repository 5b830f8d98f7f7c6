/*
 * Stores each value in the private ds_recommend_ad preferences under a key that ends in the slot
 * id, so data_3 and data_4 belong to different slots. Writes go through apply(), which updates
 * memory at once and disk in the background, so a read right after a set already sees the new
 * value. Only protect_hours is shared by all slots.
 */
package com.duapps.recommdownload;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-slot state of the recommendation requests: the cached response, its Last-Modified time,
 * request and update times, and the protect window after repeated failures.
 */
public class AdPrefs {
    private static final String PREFS = "ds_recommend_ad";
    private static final int DEFAULT_PROTECT_HOURS = 24;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getCachedData(Context context, int slotId) {
        // null until a response has been cached for the slot.
        return prefs(context).getString("data_" + slotId, null);
    }

    public static void saveCachedData(Context context, int slotId, String data) {
        prefs(context).edit().putString("data_" + slotId, data).apply();
    }

    public static long getLastModified(Context context, int slotId) {
        // 0 means no Last-Modified time is known; HttpRequester sends If-Modified-Since only for
        // values above 0.
        return prefs(context).getLong("last_modified_" + slotId, 0L);
    }

    public static void setLastModified(Context context, int slotId, long time) {
        prefs(context).edit().putLong("last_modified_" + slotId, time).apply();
    }

    public static void setLastUpdateTime(Context context, int slotId, long time) {
        prefs(context).edit().putLong("last_update_" + slotId, time).apply();
    }

    public static void setRequestTime(Context context, int slotId, long time) {
        prefs(context).edit().putLong("request_time_" + slotId, time).apply();
    }

    public static long getProtectStartTime(Context context, int slotId) {
        // 0 when no protect window has been started.
        return prefs(context).getLong("protect_start_" + slotId, 0L);
    }

    public static void setProtectStartTime(Context context, int slotId, long time) {
        prefs(context).edit().putLong("protect_start_" + slotId, time).apply();
    }

    public static int getProtectHours(Context context) {
        // 24 unless a protect_hours value has been stored.
        return prefs(context).getInt("protect_hours", DEFAULT_PROTECT_HOURS);
    }

    public static void setStatus(Context context, int slotId, int status) {
        prefs(context).edit().putInt("status_" + slotId, status).apply();
    }
}
