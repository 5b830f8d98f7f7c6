/*
 * Keeps one record per installed package name. Every lookup asks the package manager first: a
 * missing package is dropped from the map, and a present one reuses its record unless its
 * last-update time changed. One instance serves the process, tied to the application context, and
 * every access locks it.
 */
package com.galneto.cleanmaster.pkg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Installed packages by name. Each lookup asks the package manager, so an app removed since the
 * last lookup is seen as gone; the record of a package still installed is reused.
 */
public class InstalledPackageCache {
    private static InstalledPackageCache instance;

    private final Context context;
    private final HashMap<String, InstalledPackage> packages = new HashMap<String, InstalledPackage>();
    private Drawable defaultIcon;

    private InstalledPackageCache(Context context) {
        this.context = context;
    }

    /** One cache per application. */
    public static synchronized InstalledPackageCache getInstance(Context context) {
        // The application context keeps the static instance from holding an activity; the fallback
        // covers a context whose getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new InstalledPackageCache(app);
        }
        return instance;
    }

    /** null when the package is not installed. */
    public synchronized InstalledPackage getInstalledPackage(String packageName) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packages.remove(packageName);
            return null;
        }
        InstalledPackage pkg = packages.get(packageName);
        // An update changes lastUpdateTime, so the record is rebuilt instead of keeping stale
        // data.
        if (pkg == null || pkg.lastUpdateTime != info.lastUpdateTime) {
            pkg = new InstalledPackage(context, info);
            packages.put(packageName, pkg);
        }
        return pkg;
    }

    public synchronized Drawable getDefaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = context.getPackageManager().getDefaultActivityIcon();
        }
        return defaultIcon;
    }
}
