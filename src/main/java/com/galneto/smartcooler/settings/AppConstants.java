/*
 * Application-wide constants derived from the package name: broadcast action strings, the external
 * message-box directory and the window type for overlay windows. All are computed when the class
 * first loads, which needs SmartCoolerApp.getInstance() to return the running application.
 */
package com.galneto.smartcooler.settings;

import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;

import com.galneto.smartcooler.SmartCoolerApp;

public class AppConstants {

    public static final String packageName = SmartCoolerApp.getInstance().getPackageName();
    public static final String enterAppAction = packageName + ".action.ENTER_APP";
    public static final String exitAppAction = packageName + ".action.EXIT_APP";
    public static final String modeChangeAction = packageName + ".MODECHANGE";
    public static final String modeModifiedAction = packageName + ".MODEMODIFIED";
    public static final String remainingTimeUpdateAction = packageName + ".action.RemainingTimeUpate";
    public static final String healthChargingAction = packageName + ".HEALTHCHARGING";
    public static final String hangUpPhoneAction = packageName + ".HANGUPPHONE";
    public static final String batteryUpdateAction = packageName + ".BATTERY_UPDATE";
    public static final String changeColorAction = packageName + ".CHANGE_COLOR";
    public static final String autoCleanupAction = packageName + ".auto_cleanup";
    /**
     * Resolved once at class load. Example: package "a.b" gives
     * ".../Android/data/a.b/files/msgbox/" under the external storage root.
     */
    public static final String msgBoxDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + packageName + "/files/msgbox/";

    public static final int windowType;

    static {
        windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                WindowManager.LayoutParams.TYPE_TOAST :
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }

    public static int sequence = 1;
}
