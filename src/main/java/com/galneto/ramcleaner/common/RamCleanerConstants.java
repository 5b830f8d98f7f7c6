/*
 * Derives the app's package name and action string once, at class initialization, from the running
 * application instance.
 */
package com.galneto.ramcleaner.common;

import com.galneto.smartcooler.SmartCoolerApp;

public class RamCleanerConstants {
    public static final String packageName = SmartCoolerApp.getInstance().getPackageName();
    //本应用的包名
    public static final String selfPackageName = packageName;
    public static final String pkgChangeAction = packageName + ".action.PKG_CHANGE";
}
