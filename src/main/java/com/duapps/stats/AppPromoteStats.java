package com.duapps.stats;

import android.content.Context;

import com.duapps.utils.Analytics;
import com.duapps.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the shows and clicks of the promoted app on the new result page.
 */
public class AppPromoteStats {
    public static void reportClick(Context context, String pkg, int sid, String source) {
        report(context, "ds_promote_cl", pkg, sid, source);
    }

    public static void reportShow(Context context, String pkg, int sid, String source) {
        report(context, "ds_promote_sh", pkg, sid, source);
    }

    private static void report(Context context, String event, String pkg, int sid, String source) {
        try {
            JSONObject json = new JSONObject();
            json.put("pkg", pkg);
            json.put("sid", sid);
            json.put("source", source);
            Analytics.getInstance(context).report(event, json);
        } catch (JSONException e) {
            DebugLog.logException("AppPromoteStats", "create report content failed.", e);
        }
    }
}
