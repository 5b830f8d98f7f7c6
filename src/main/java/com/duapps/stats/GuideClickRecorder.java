package com.duapps.stats;

import android.content.Context;

import com.duapps.utils.Analytics;
import com.duapps.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the clicks of the guide on the CPU cooler result page.
 */
public class GuideClickRecorder {
    public static void recordClick(Context context, String pkg, int sid, String source) {
        report(context, "ds_cpu_guide_cl", pkg, sid, source);
    }

    private static void report(Context context, String event, String pkg, int sid, String source) {
        try {
            JSONObject json = new JSONObject();
            json.put("pkg", pkg);
            json.put("sid", sid);
            json.put("source", source);
            Analytics.getInstance(context).report(event, json);
        } catch (JSONException e) {
            DebugLog.logException("GuideClickRecorder", "create report content failed.", e);
        }
    }
}
