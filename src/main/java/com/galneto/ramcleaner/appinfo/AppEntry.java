/*
 * Holds one installed package's details, read from a PackageInfo and reloaded on demand. The
 * PackageInfo and the icon sit behind weak references, so the garbage collector may drop them, and
 * the getters then fetch them again through AppListManager. An entry built from a package name
 * alone has no package info and takes its label and icon from AppListManager's shared cache
 * instead. clearCache empties the cached values so that the next getter reloads them;
 * AppListManager calls it when external storage changes.
 */
package com.galneto.ramcleaner.appinfo;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.galneto.smartcooler.SmartCoolerApp;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Per-application information, loaded from PackageManager and cached.
 */
public class AppEntry {
    private WeakReference<PackageInfo> packageInfoRef;
    private WeakReference<Drawable> iconRef;
    public String packageName;
    private String cachedLabel;
    public int uid = -1;
    public boolean systemFlag;
    private int flags = 0;
    /**
     * 0 means not known yet, 1 means enabled, and -1 means disabled or unreadable.
     */
    private int enabledState = 0;
    private long cacheTimeA = -1;
    private long cacheTimeB = -1;
    /**
     * -1 means not read yet; getInstallTime fills it in.
     */
    private long installTime = -1;
    private long cacheTimeC = -1;
    private long cacheTimeD = 0;

    private File apkFile;
    /**
     * False only for entries made from a bare package name; such entries never load package info.
     */
    private boolean hasPackageInfo = true;

    AppEntry(PackageInfo info) {
        packageName = info.packageName;
        applyPackageInfo(info);
    }

    AppEntry(String packageName) {
        this.packageName = packageName;
        hasPackageInfo = false;
    }

    /**
     * Reloads only when the reference itself is null, meaning it was never set or was reset by
     * clearCache. A reference whose target was collected is left for getPackageInfo to refill.
     */
    synchronized private void ensureInfoLoaded() {
        if (hasPackageInfo && packageInfoRef == null) {
            getPackageInfo();
        }
    }

    private void applyPackageInfo(PackageInfo pi) {
        // Uses the same monitor as ensureInfoLoaded, so a reload and a check cannot interleave.
        synchronized (this) {
            packageInfoRef = new WeakReference<PackageInfo>(pi);
            if (pi.applicationInfo == null) {
                return;
            }
            flags = pi.applicationInfo.flags;
            int enabled = AppListManager.getEnabledSetting(packageName);
            // Both the default state and the explicitly enabled state count as enabled. Any
            // disabled state gives -1, and so does a failed lookup, because a failed lookup
            // reports disabled.
            if (enabled == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || enabled == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                enabledState = 1;
            } else {
                enabledState = -1;
            }
            uid = pi.applicationInfo.uid;
            // Updated system apps count as system apps too.
            systemFlag = ((flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
                    || ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
            String apk = pi.applicationInfo.sourceDir;
            apkFile = apk != null ? new File(apk) : null;

            // clearCache does not reset the install time, so it is fetched only when it was never
            // known or is not positive. getPackageInfo returns the reference just stored, so this
            // call does not recurse.
            if (installTime <= 0) {
                installTime = -1;
                getInstallTime();
            }
        }
    }

    public boolean isFromPackageInfo() {
        return hasPackageInfo;
    }

    public boolean isSystem() {
        return systemFlag;
    }

    public boolean isEnabled() {
        ensureInfoLoaded();
        return enabledState == 1;
    }

    public PackageInfo getPackageInfo() {
        if (!hasPackageInfo) {
            return null;
        }
        // A collected or missing reference triggers a fresh lookup, which also refreshes every
        // field derived from the package info.
        PackageInfo pi = packageInfoRef != null ? packageInfoRef.get() : null;
        if (pi == null) {
            pi = AppListManager.getInstance().getPackageInfoSafe(packageName);
            if (pi == null) {
                return null;
            }
            applyPackageInfo(pi);
        }
        return pi;
    }

    private Drawable loadIcon() {
        Drawable d = AppListManager.getIcon(this);
        if (d != null) {
            iconRef = new WeakReference<Drawable>(d);
        }
        return d;
    }

    public Drawable getIcon() {
        if (!hasPackageInfo) {
            return AppListManager.getIcon(this);
        }
        ensureInfoLoaded();
        Drawable d;
        // The weak cache is checked first; a missing APK file gives null instead of a loaded icon.
        if (iconRef != null && (d = iconRef.get()) != null) {
            return d;
        }
        if (apkFile == null || !apkFile.exists()) {
            return null;
        }
        return loadIcon();
    }

    public String getLabel() {
        if (!hasPackageInfo) {
            return AppListManager.getLabel(this);
        }
        ensureInfoLoaded();
        if (cachedLabel == null) {
            if (apkFile == null || !apkFile.exists()) {
                return packageName;
            }
            PackageInfo pi = getPackageInfo();
            if (pi == null) {
                return packageName;
            }
            ApplicationInfo ai = pi.applicationInfo;

            // The label is loaded once and passed to AppListManager, where bare package-name
            // entries for the same package can then read it.
            cachedLabel = ai.loadLabel(SmartCoolerApp.getInstance().getPackageManager()).toString();
            AppListManager.setLabel(packageName, cachedLabel);
        }
        return cachedLabel;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public long getInstallTime() {
        if (!hasPackageInfo) {
            return 0;
        }
        long t = installTime;
        if (t < 0) {
            // Before API 9 there is no first-install time, so the APK file's modification time is
            // used instead, or 0 when there is no file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                ensureInfoLoaded();
                installTime = apkFile != null ? apkFile.lastModified() : 0;
            } else {
                PackageInfo pi = getPackageInfo();
                installTime = pi.firstInstallTime;
            }
        }
        return installTime;
    }

    /**
     * uid, the system flag and the install time keep their values. Resetting the enabled state and
     * the package reference makes the next isEnabled call or getter reload the package info.
     */
    public void clearCache() {
        packageInfoRef = null;
        iconRef = null;
        cachedLabel = null;
        cacheTimeA = -1;
        cacheTimeB = -1;
        apkFile = null;
        enabledState = 0;
    }
}
