/*
 * Reports whether the device is interactive, asking through the application context; a missing
 * PowerManager counts as screen off.
 */
package com.galneto.smartcooler.util;

import android.content.Context;
import android.os.PowerManager;

import com.galneto.smartcooler.SmartCoolerApp;

public class ScreenStateUtils {

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) SmartCoolerApp.getInstance().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
