// Stand-in for the DU ad SDK's StatsReportHelper: the report is written to the log.
package com.duapps.ad.stats;

import android.content.Context;
import android.util.Log;

public class StatsReportHelper {
    public static void reprotAMCheck(Context context, int result) {
        Log.i("DuAdStandIn", "AdMob check " + result);
    }
}
