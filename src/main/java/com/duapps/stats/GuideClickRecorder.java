/*
 * Sends the guide click event through AdReporter.report, with the id under "sid".
 */
package com.duapps.stats;

import android.content.Context;

/**
 * Reports the clicks of the guide on the CPU cooler result page.
 */
public class GuideClickRecorder {
    public static void recordClick(Context context, String pkg, int sid, String source) {
        AdReporter.report(context, "ds_cpu_guide_cl", pkg, "sid", sid, source);
    }
}
