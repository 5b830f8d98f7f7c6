/*
 * Battery figures read from the sticky battery-changed broadcast: getPercent scales the level to a
 * percent, and getRemainingSeconds turns that percent into a time against a fixed ten-hour full
 * charge.
 */
package com.duapps.resultcard.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.duapps.scene.AppContext;

/**
 * Battery figures for the battery promotion card.
 */
public class PromoteHelper {
    /** Battery life of a full charge in ordinary use, for the remaining-time estimate. */
    private static final long FULL_BATTERY_SECONDS = 10 * 3600L;

    /**
     * The battery level in percent, from the last battery broadcast; 0 when none was sent yet.
     */
    public static int getPercent(Context context) {
        // Registering a null receiver only returns the last sticky broadcast, if there is one, and
        // subscribes to nothing.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // A level of 45 on a scale of 50 gives 90; a missing scale defaults to 100 so the level is
        // read as a percent, and a scale of 0 or less gives 0.
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? level * 100 / scale : 0;
    }

    /**
     * The battery time left in seconds, the level's share of a full charge.
     */
    public static long getRemainingSeconds(ContentResolver resolver) {
        // At 50 percent this gives 50 * 36000 / 100 = 18000 seconds, five hours; the product is
        // formed in long.
        return getPercent(AppContext.getContext()) * FULL_BATTERY_SECONDS / 100;
    }
}
