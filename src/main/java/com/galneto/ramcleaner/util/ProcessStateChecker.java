/*
 * A single shared instance, built on the application context, keeps the set of excluded packages.
 * init() rebuilds that set from the process_white_list array. It also rebuilds the static set of
 * the launcher and input method in use, so it must run before a scan uses getState or
 * isSuggestedProtected. The static helpers map a running process to its package and decide whether
 * the process may be listed at all and whether it starts protected.
 */
package com.galneto.ramcleaner.util;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;

import com.galneto.smartcooler.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Decides which running apps a scan may list and which of them start unchecked.
 */
public class ProcessStateChecker {
    private static ProcessStateChecker instance;
    /**
     * The default launcher and input method, read by init(). Killing them would take the user's
     * home screen or keyboard away, so they are listed but left unchecked.
     */
    private static volatile Set<String> inUsePackages = new HashSet<String>();

    private final Context context;
    private Set<String> excludedPackages = new HashSet<String>();

    private ProcessStateChecker(Context context) {
        // The application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ProcessStateChecker getInstance(Context context) {
        // The first caller's context builds the instance; later contexts are ignored.
        if (instance == null) {
            instance = new ProcessStateChecker(context);
        }
        return instance;
    }

    /**
     * Reloads the excluded packages and the launcher and input method in use; called before each
     * scan.
     */
    public void init() {
        // The set is replaced whole rather than edited in place.
        excludedPackages = new HashSet<String>(Arrays.asList(
                context.getResources().getStringArray(R.array.process_white_list)));
        Set<String> inUse = new HashSet<String>();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Resolves the home intent to its default activity. If the user has chosen no launcher,
        // this is the system chooser, and its package is added instead.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(home, 0);
        if (launcher != null && launcher.activityInfo != null) {
            inUse.add(launcher.activityInfo.packageName);
        }
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The setting holds a flattened component name. A malformed value makes
        // unflattenFromString return null, and then no keyboard is added.
        ComponentName imeComponent = ime != null ? ComponentName.unflattenFromString(ime) : null;
        if (imeComponent != null) {
            inUse.add(imeComponent.getPackageName());
        }
        // The set is built locally and published in one volatile write, so isSuggestedProtected
        // never sees it half built.
        inUsePackages = inUse;
    }

    /**
     * 1 for a package the scan leaves out, -1 when nothing is set for it.
     */
    public int getState(String packageName) {
        // Only two values come back: 1 for a package in the white-list array, and -1 for every
        // other package.
        return excludedPackages.contains(packageName) ? 1 : -1;
    }

    /**
     * The package a process runs for: the first of its packages, else its name up to ':'.
     */
    public static String getProcessPackageName(RunningAppProcessInfo info) {
        if (info.pkgList != null && info.pkgList.length > 0) {
            return info.pkgList[0];
        }
        String name = info.processName;
        if (name == null) {
            return null;
        }
        int colon = name.indexOf(':');
        // With no pkgList, "com.example:remote" gives "com.example", and a name without a colon is
        // returned whole.
        return colon < 0 ? name : name.substring(0, colon);
    }

    /**
     * False for a process without a package and for the core system, which runs under uids below
     * the first application uid.
     */
    public static boolean isCheckable(String packageName, int uid) {
        // Process.FIRST_APPLICATION_UID is 10000; the system and other core processes run under
        // lower uids.
        return packageName != null && uid >= Process.FIRST_APPLICATION_UID;
    }

    /**
     * True for system apps and for the launcher and input method in use: listed, but not checked.
     */
    public static boolean isSuggestedProtected(String packageName, boolean isSystem) {
        // Reads the set that init() last built. Before any init() the set is empty, so only
        // isSystem counts.
        return isSystem || inUsePackages.contains(packageName);
    }
}
