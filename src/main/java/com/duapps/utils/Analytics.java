/*
 * A lazily created singleton that forwards every report to StatsReporter. Its methods differ only
 * in which StatsReporter call they use.
 */
package com.duapps.utils;

import android.content.Context;

import com.galneto.smartcooler.util.StatsReporter;

import org.json.JSONObject;

/**
 * Event reporting: each event goes to the app's stats client through StatsReporter.
 */
public class Analytics {

    private static Analytics instance;

    private Analytics() {
    }

    /**
     * Synchronized so that two first callers cannot create two instances; the context is not used.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void report(String key, JSONObject value) {
        StatsReporter.reportJson(key, value);
    }

    public void reportEvent(String key, JSONObject value) {
        StatsReporter.reportJson(key, value);
    }

    public void reportEvent(String key, String value) {
        StatsReporter.reportEvent(key, value);
    }

    public void record(String key, JSONObject value) {
        StatsReporter.reportJson(key, value);
    }

    public void recordValue(String key, String value) {
        // Counts the value once per call.
        StatsReporter.reportValue(key, value, 1);
    }
}
