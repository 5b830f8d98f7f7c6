/*
 * refresh returns at once without reading the context, so calls have no effect.
 */
package com.galneto.smartcooler.util;

import android.content.Context;

/**
 * Run by the 12-hour daily report. Nothing in the app has a daily refresh yet.
 */
public class DailyRefresh {

    public static void refresh(Context context) {
    }
}
