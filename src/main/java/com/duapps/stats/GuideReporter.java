/*
 * Sends show and click events for the guide card through AdReporter.report, with the id under
 * "entry".
 */
package com.duapps.stats;

import android.content.Context;

/**
 * Reports the shows and clicks of the guide card on the single result page.
 */
public class GuideReporter {
    public static void reportClick(Context context, String pkg, int entry, String source) {
        AdReporter.report(context, "ds_guide_cl", pkg, "entry", entry, source);
    }

    public static void reportShow(Context context, String pkg, int entry, String source) {
        AdReporter.report(context, "ds_guide_sh", pkg, "entry", entry, source);
    }
}
