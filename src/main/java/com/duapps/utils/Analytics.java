package com.duapps.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Event reporting. No stats server is reachable here: each event goes to the log and nothing is sent.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static Analytics instance;

    private Analytics() {
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void report(String key, JSONObject value) {
        Log.i(TAG, key + " " + value);
    }

    public void reportEvent(String key, JSONObject value) {
        Log.i(TAG, key + " " + value);
    }

    public void reportEvent(String key, String value) {
        Log.i(TAG, key + " " + value);
    }

    public void record(String key, JSONObject value) {
        Log.i(TAG, key + " " + value);
    }

    public void recordValue(String key, String value) {
        Log.i(TAG, key + " " + value);
    }
}
