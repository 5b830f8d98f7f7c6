/*
 * Persists the chosen strategy, channel, first-start flag and remaining request count in one
 * private SharedPreferences file. The file is opened lazily from DataPipe's context, so
 * DataPipe.init must have run before any call.
 */
package com.duapps.configdistributestrategy;

import android.content.Context;
import android.content.SharedPreferences;

public class StrategyPrefs {
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs() {
        if (prefs == null)
            prefs = DataPipe.getContext().getSharedPreferences("data_pipe_proxy", Context.MODE_PRIVATE);
        return prefs;
    }

    static String getStrategy() {
        // Stays unknown until a server reply is stored, which keeps needSync true.
        return getPrefs().getString("pref_strategy", "unknown");
    }

    static void setStrategy(String pref) {
        // apply updates the in-memory value at once, so the next read sees it even before the disk
        // write ends.
        getPrefs().edit().putString("pref_strategy", pref).apply();
    }

    static String getChannel() {
        return getPrefs().getString("pref_chan", null);
    }

    static void setChannel(String channel) {
        getPrefs().edit().putString("pref_chan", channel).apply();
    }

    static boolean isFirstStartup() {
        return getPrefs().getBoolean("is_first_startup", true);
    }

    static void setFirstStartup(boolean isFirstStartup) {
        getPrefs().edit().putBoolean("is_first_startup", isFirstStartup).apply();
    }

    static int getRequestRemaining() {
        // Starts at 8, the same base that StrategyConfig.getSyncDelay subtracts from.
        return getPrefs().getInt("request_remaining", 8);
    }

    static void setRequestRemaining(int remaining) {
        getPrefs().edit().putInt("request_remaining", remaining).apply();
    }
}
