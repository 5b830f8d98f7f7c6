/*
 * Sends show and click events for the promoted app through AdReporter.report, with the id under
 * "sid".
 */
package com.duapps.stats;

import android.content.Context;

/**
 * Reports the shows and clicks of the promoted app on the new result page.
 */
public class AppPromoteStats {
    public static void reportClick(Context context, String pkg, int sid, String source) {
        AdReporter.report(context, "ds_promote_cl", pkg, "sid", sid, source);
    }

    public static void reportShow(Context context, String pkg, int sid, String source) {
        AdReporter.report(context, "ds_promote_sh", pkg, "sid", sid, source);
    }
}
