/*
 * Sends show and click events for the recommended app through report, which builds the JSON body
 * that the other stats classes here also use.
 */
package com.duapps.stats;

import android.content.Context;

import com.duapps.utils.Analytics;
import com.duapps.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the shows and clicks of the recommended app on the result page.
 */
public class AdReporter {
    public static void reportClick(Context context, String pkg, int sceneId, String source) {
        report(context, "ds_recommend_cl", pkg, "sceneId", sceneId, source);
    }

    public static void reportShow(Context context, String pkg, int sceneId, String source) {
        report(context, "ds_recommend_sh", pkg, "sceneId", sceneId, source);
    }

    /** Reports {pkg, idKey: id, source} under the event; shared by the stats classes of this package. */
    static void report(Context context, String event, String pkg, String idKey, int id, String source) {
        try {
            // Example: reportShow(ctx, "p", 3, "s") sends {"pkg":"p","sceneId":3,"source":"s"}
            // under "ds_recommend_sh".
            JSONObject json = new JSONObject();
            json.put("pkg", pkg);
            json.put(idKey, id);
            json.put("source", source);
            Analytics.getInstance(context).report(event, json);
        } catch (JSONException e) {
            // When building the JSON fails, the event is dropped and only logged under the event
            // name.
            DebugLog.logException(event, "create report content failed.", e);
        }
    }
}
