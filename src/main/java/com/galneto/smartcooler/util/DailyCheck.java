/*
 * check returns at once without reading the context, so calling it has no effect.
 */
package com.galneto.smartcooler.util;

import android.content.Context;

/**
 * Run by the 12-hour daily report. Nothing in the app has a daily check yet.
 */
public class DailyCheck {

    public static void check(Context context) {
    }
}
