// Stand-in for the DX service core's obfuscated stats client (b_2): each call is written to the log,
// nothing is sent.
package com.dianxinos.dxservice.core;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class b_2 {
    private static final String TAG = "DxStatStandIn";
    private static b_2 instance;

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    public void a(int mode) {
        Log.i(TAG, "mode " + mode);
    }

    public void b() {
        Log.i(TAG, "flush");
    }

    public void a() {
        Log.i(TAG, "commit");
    }

    public void a(String key, String value, Number number) {
        Log.i(TAG, key + " " + value + " " + number);
    }

    public void a(String key, int priority, String value) {
        Log.i(TAG, key + " " + priority + " " + value);
    }

    public void a(String key, int priority, int count, int policy, JSONObject value) {
        Log.i(TAG, key + " " + priority + " " + count + " " + policy + " " + value);
    }
}
