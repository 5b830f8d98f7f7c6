package com.duapps.stats;

import android.content.Context;

import com.duapps.utils.Analytics;
import com.duapps.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the shows and clicks of the guide card on the single result page.
 */
public class GuideReporter {
    public static void reportClick(Context context, String pkg, int entry, String source) {
        report(context, "ds_guide_cl", pkg, entry, source);
    }

    public static void reportShow(Context context, String pkg, int entry, String source) {
        report(context, "ds_guide_sh", pkg, entry, source);
    }

    private static void report(Context context, String event, String pkg, int entry, String source) {
        try {
            JSONObject json = new JSONObject();
            json.put("pkg", pkg);
            json.put("entry", entry);
            json.put("source", source);
            Analytics.getInstance(context).report(event, json);
        } catch (JSONException e) {
            DebugLog.logException("GuideReporter", "create report content failed.", e);
        }
    }
}
