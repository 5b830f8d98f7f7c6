/*
 * Small helpers for collections, activity state and the overlay permission; isFinishing and
 * isFinished are two names for the same check.
 */
package com.galneto.smartcooler.util;

import android.app.Activity;

import com.galneto.cleanmaster.util.PermissionUtil;
import com.galneto.smartcooler.SmartCoolerApp;

import java.util.Collection;

public class ActivityUtils {

    public static boolean isEmpty(Collection<?> list) {
        // Null counts as empty, so callers need no separate null test.
        return list == null || list.isEmpty();
    }

    /** True once the activity is finishing or destroyed. */
    public static boolean isActivityGone(Activity activity) {
        // isDestroyed covers an activity destroyed without finishing, such as one recreated for a
        // configuration change.
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isFinishing(Activity activity) {
        return isActivityGone(activity);
    }

    public static boolean isFinished(Activity activity) {
        return isActivityGone(activity);
    }

    /** Whether the app may open system alert windows (the overlay permission). */
    public static boolean canUseSystemAlert() {
        return PermissionUtil.canDrawOverlays(SmartCoolerApp.getInstance());
    }
}
