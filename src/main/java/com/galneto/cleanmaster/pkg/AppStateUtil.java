/*
 * Classifies a package from its PackageInfo: missing application info means unknown, this app's
 * own package name means self, and the system flag counts only while no update is installed.
 */
package com.galneto.cleanmaster.pkg;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.galneto.smartcooler.SmartCoolerApp;

/** Sorts installed packages for the cleaner. */
public class AppStateUtil {
    /** A system app that was never updated. */
    public static final int TYPE_SYSTEM = 0;
    /** An app the user installed (or an updated system app). */
    public static final int TYPE_USER = 1;
    /** This app itself. */
    public static final int TYPE_SELF = 2;
    /** Nothing is known of the package. */
    public static final int TYPE_UNKNOWN = -1;

    /** How far the cleaner goes: at level 2 a package of unknown type is left alone too. */
    public static int getProcessLevel() {
        // Always 1; no other level is ever returned.
        return 1;
    }

    public static int getAppType(PackageInfo info) {
        ApplicationInfo app = info.applicationInfo;
        if (app == null) {
            return TYPE_UNKNOWN;
        }
        if (SmartCoolerApp.getInstance() != null
                && SmartCoolerApp.getInstance().getPackageName().equals(info.packageName)) {
            return TYPE_SELF;
        }
        // Example: a preinstalled app that got an update carries both flags, so it falls through
        // to TYPE_USER.
        if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                && (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
            return TYPE_SYSTEM;
        }
        return TYPE_USER;
    }
}
