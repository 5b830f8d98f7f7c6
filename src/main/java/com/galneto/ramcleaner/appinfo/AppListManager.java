/*
 * Keeps a process-wide catalogue of installed packages as AppEntry objects, plus a label and icon
 * cache keyed by package name. The single instance is created on the first getInstance call. It
 * registers for package and external-storage broadcasts, updates its maps as they arrive, and then
 * notifies registered ChangeListener objects. Loading happens lazily on the first read through
 * ensureLoaded. allApps holds every package, including ones kept after uninstall, and enabledApps
 * holds a subset of the same entry objects. Map access is guarded by lock and loading by the
 * instance monitor; listener calls run outside both.
 */
package com.galneto.ramcleaner.appinfo;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.util.LocaleUtils;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 应用icon图片label缓存
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public final class AppListManager {
    /**
     * Storage events go to onExternalChanged or reloadEnabled; package events carry the package
     * name in their data URI.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action) || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
                onExternalChanged(context, intent);
                return;
            } else if (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                reloadEnabled();
                return;
            }
            // For the data string package:com.example.app, the scheme-specific part is
            // com.example.app.
            URI data = URI.create(intent.getDataString());
            String pkgName = data.getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // An update sends a removal and an addition with EXTRA_REPLACING set, followed by
                // PACKAGE_REPLACED. Skipping the first two keeps the entry, and the replaced event
                // then refreshes it through onPackageChanged.
                if (!replacing) {
                    onPackageAdded(pkgName);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!replacing) {
                    onPackageRemoved(pkgName);
                }
            } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                onPackageChanged(pkgName);
            }
        }
    };

    private static AppListManager instance;

    /**
     * Guards allApps and enabledApps; loading itself synchronises on the instance.
     */
    private Object lock = new Object();
    private Context context;
    private PackageManager pm;
    private String signature;
    private ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();
    /**
     * Both maps share the same AppEntry object for a given package.
     */
    private final HashMap<String, AppEntry> allApps;
    private final HashMap<String, AppEntry> enabledApps;
    /**
     * Outlives the AppEntry objects, which are rebuilt on every change, so labels and icons carry
     * over to the new entries.
     */
    private HashMap<String, LabelIconEntry> entryCache;

    public static interface ChangeListener {

        /**
         * type is 0 for a bulk change, 1 for added, 2 for removed, 3 for changed, and 4 for a
         * second call when a changed package is a system app. packageName may be null for type 0.
         */
        public void onChanged(int type, String packageName);
    }

    private static final class LabelIconEntry {
        public String label;
        public WeakReference<Drawable> iconRef;
        /**
         * Cleared when a package is removed or changed, so the next getIcon reloads even if the
         * old drawable is still held.
         */
        public boolean iconLoaded;
    }

    private AppListManager() {
        allApps = new HashMap<String, AppEntry>();
        enabledApps = new HashMap<String, AppEntry>();
        entryCache = new HashMap<String, LabelIconEntry>();
        context = SmartCoolerApp.getInstance();
        pm = context.getPackageManager();

        // Storage events carry no data URI, so they use a filter without a data scheme. A filter
        // with the package scheme matches only intents that carry such data.
        IntentFilter sdFilter = new IntentFilter();
        sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        context.registerReceiver(packageReceiver, sdFilter);
        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        appFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, appFilter);

    }

    public static synchronized AppListManager getInstance() {
        if (instance == null) {
            instance = new AppListManager();
        }
        return instance;
    }

    /**
     * An empty map counts as unloaded, so an empty package query is retried on every read.
     */
    private synchronized void ensureLoaded() {
        if (allApps.size() == 0) {
            signature = LocaleUtils.getAppLocale(context).toString();
            reloadAll();
        }
    }

    public void notifyListeners(int type, String packageName) {
        ArrayList<ChangeListener> listeners;
        synchronized (this.listeners) {
            // Listeners are copied under their own lock and called outside it, so a callback can
            // register or remove listeners.
            listeners = new ArrayList<ChangeListener>(this.listeners);
        }
        for (ChangeListener changeListener : listeners) {
            changeListener.onChanged(type, packageName);
        }
    }

    PackageInfo getPackageInfoSafe(String packageName) {
        PackageInfo pi = null;
        try {
            // Returns null when the package is unknown even with uninstalled packages included.
            pi = pm.getPackageInfo(packageName, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // retry, also looking at uninstalled packages
            try {
                pi = pm.getPackageInfo(packageName, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_SIGNATURES | PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return pi;
    }

    /**
     * Both maps are built outside lock and swapped in under it, so readers see either the old or
     * the new content. Packages returned by the second query but missing from the first are
     * skipped.
     */
    private void reloadAll() {
        List<PackageInfo> installed = queryInstalled(pm, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_UNINSTALLED_PACKAGES);
        HashMap<String, AppEntry> map = new HashMap<String, AppEntry>();
        for (PackageInfo pi : installed) {
            AppEntry app = new AppEntry(pi);
            map.put(app.packageName, app);
        }

        List<PackageInfo> enabled = queryInstalled(pm, PackageManager.GET_DISABLED_COMPONENTS);
        HashMap<String, AppEntry> mapEnabled = new HashMap<String, AppEntry>();
        for (PackageInfo pi : enabled) {
            AppEntry app = map.get(pi.packageName);
            if (app != null) {
                mapEnabled.put(pi.packageName, app);
            }
        }

        synchronized (lock) {
            allApps.clear();
            allApps.putAll(map);
            enabledApps.clear();
            enabledApps.putAll(mapEnabled);
        }
    }

    private void reloadEnabled() {
        List<PackageInfo> enabledPkgs = pm.getInstalledPackages(PackageManager.GET_DISABLED_COMPONENTS);
        synchronized (lock) {
            enabledApps.clear();
            for (PackageInfo pi : enabledPkgs) {
                // Entries are reused from allApps; packages not yet in it stay out until the next
                // full load or add event.
                AppEntry app = allApps.get(pi.packageName);
                if (app != null) {
                    enabledApps.put(pi.packageName, app);
                }
            }
        }
        notifyListeners(0, null);
    }

    public static ArrayList<AppEntry> getAllApps() {
        return getInstance().getApps(true);
    }

    public ArrayList<AppEntry> getApps(boolean isAll) {
        ensureLoaded();
        ArrayList<AppEntry> appList;
        synchronized (lock) {
            appList = new ArrayList<AppEntry>(allApps.values());
        }
        // With isAll false, the filter asks each entry for its enabled setting, which may load its
        // package info, and does not consult enabledApps.
        if (isAll) {
            return appList;
        } else {
            Iterator<AppEntry> iterator = appList.iterator();
            while (iterator.hasNext()) {
                AppEntry app = iterator.next();
                if (!app.isEnabled()) {
                    iterator.remove();
                }
            }
            return appList;
        }
    }

    public static int getEnabledSetting(String packageName) {
        try {
            // This call throws for unknown packages, so any failure reads as disabled.
            return SmartCoolerApp.getInstance().getPackageManager().getApplicationEnabledSetting(packageName);
        } catch (Exception ignore) {
        }
        return PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    public AppEntry getApp(String packageName) {
        if (packageName == null) {
            return null;
        }
        ensureLoaded();
        synchronized (lock) {
            return allApps.get(packageName);
        }
    }

    public AppEntry getEnabledApp(String packageName) {
        if (packageName == null) {
            return null;
        }
        ensureLoaded();
        synchronized (lock) {
            return enabledApps.get(packageName);
        }
    }

    private LabelIconEntry createEntry(String packageName) {
        LabelIconEntry entry = new LabelIconEntry();
        entryCache.put(packageName, entry);
        return entry;
    }

    private LabelIconEntry findEntry(String packageName) {
        if (packageName == null) {
            return null;
        }
        return entryCache.get(packageName);
    }

    /**
     * Creates the entry when it is missing. A null label or icon keeps the stored value, so
     * setLabel never clears a label.
     */
    private static LabelIconEntry updateEntry(LabelIconEntry entry, String packageName, String label, Drawable icon) {
        if (entry == null) {
            entry = getInstance().createEntry(packageName);
        }
        if (label != null) {
            entry.label = label;
        }
        if (icon != null) {
            entry.iconRef = new WeakReference<Drawable>(icon);
            entry.iconLoaded = true;
        }
        return entry;
    }

    static String getLabel(AppEntry appEntry) {
        String label = null;
        String packageName = appEntry.packageName;
        LabelIconEntry entry = getInstance().findEntry(packageName);
        label = entry != null ? entry.label : null;

        // Falls back to the package name until an entry backed by package info has loaded and
        // stored the label.
        return label != null ? label : packageName;
    }

    public static void setLabel(String packageName, String label) {
        updateEntry(getInstance().findEntry(packageName), packageName, label, null);
    }

    public static Drawable getIcon(AppEntry appEntry) {
        String pkgName = appEntry.packageName;

        LabelIconEntry entry = getInstance().findEntry(pkgName);

        Drawable d = null;
        // 确保图标已经装载到内容中
        if (entry == null || entry.iconRef == null || (d = entry.iconRef.get()) == null ||
                (!entry.iconLoaded && appEntry.isFromPackageInfo())) {
            PackageInfo pi = appEntry.getPackageInfo();
            if (pi != null) {
                try {
                    d = pi.applicationInfo.loadIcon(SmartCoolerApp.getInstance().getPackageManager());
                } catch (Throwable e) {
                }
                if (d != null) {
                    updateEntry(entry, pkgName, null, d);
                }
            }
        }
        // When loading fails, including when it throws, the platform default app icon is returned.
        if (d == null) {
            return SmartCoolerApp.getInstance().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }
        return d;
    }

    public static AppEntry getAppInfo(String packageName) {
        return findAppInfo(packageName, false);
    }

    public static AppEntry findAppInfo(String packageName, boolean isEnabledOnly) {
        AppEntry appEntry;
        if (isEnabledOnly) {
            appEntry = getInstance().getEnabledApp(packageName);
        } else {
            appEntry = getInstance().getApp(packageName);
        }
        // Never returns null: an unknown package yields a bare entry whose label and icon come
        // from the shared cache.
        return appEntry == null ? new AppEntry(packageName) : appEntry;
    }

    public void onPackageAdded(String packageName) {
        ensureLoaded();
        PackageInfo pkg = getPackageInfoSafe(packageName);
        if (pkg == null) {
            return;
        }
        synchronized (lock) {
            AppEntry app = new AppEntry(pkg);
            allApps.put(app.packageName, app);
            // A positive install time is what puts a new package into enabledApps.
            if (app.getInstallTime() > 0) {
                enabledApps.put(app.packageName, app);
            }
        }
        notifyListeners(1, packageName);
    }

    public void onPackageRemoved(String packageName) {
        ensureLoaded();
        synchronized (lock) {
            allApps.remove(packageName);
            enabledApps.remove(packageName);
            clearChangedFlag(packageName);
        }
        notifyListeners(2, packageName);
    }

    private void clearChangedFlag(String pkg) {
        if (pkg == null) {
            return;
        }
        LabelIconEntry entry = entryCache.get(pkg);
        if (entry != null) {
            entry.iconLoaded = false;
        }
    }

    public void onPackageChanged(String pkgName) {
        ensureLoaded();
        boolean isSystem;
        synchronized (lock) {
            // The old entry is dropped first, so a package that can no longer be looked up stays
            // out of both maps and no listener is notified.
            allApps.remove(pkgName);
            enabledApps.remove(pkgName);
            clearChangedFlag(pkgName);
            PackageInfo pkg = getPackageInfoSafe(pkgName);
            if (pkg == null) {
                return;
            }
            AppEntry app = new AppEntry(pkg);
            isSystem = app.isSystem();
            allApps.put(app.packageName, app);
            if (app.getInstallTime() > 0) {
                enabledApps.put(app.packageName, app);
            }
        }
        notifyListeners(3, pkgName);
        if (isSystem) {
            // System apps get a second call with type 4 after the type 3 call.
            notifyListeners(4, pkgName);
        }
    }

    private void onExternalChanged(Context context, Intent intent) {
        String[] pkgList = intent.getStringArrayExtra(
                Intent.EXTRA_CHANGED_PACKAGE_LIST);
        if (pkgList == null || pkgList.length == 0) {
            return;
        }
        ensureLoaded();
        boolean available = Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(intent.getAction());
        synchronized (lock) {
            for (String pkgName : pkgList) {
                // getApp takes lock again on the same thread, which Java monitors allow.
                AppEntry app = getApp(pkgName);
                if (app != null) {
                    // clearCache makes the entry read its package info, icon, label and enabled
                    // state again on next use.
                    app.clearCache();
                    if (available) {
                        enabledApps.put(pkgName, app);
                    } else {
                        enabledApps.remove(pkgName);
                    }
                }
            }
        }
        // A single package is reported by name; several packages are reported as null.
        notifyListeners(0, pkgList.length == 1 ? pkgList[0] : null);
    }

    private static List<PackageInfo> queryInstalled(PackageManager pm, int flags) {
        List<PackageInfo> packageInfoList;
        try {
            packageInfoList = pm.getInstalledPackages(flags);
        } catch (Throwable e) {
            packageInfoList = null;
        }
        // A failed query or a null result becomes an empty list, which ensureLoaded then treats as
        // not loaded.
        return packageInfoList == null ? Collections.<PackageInfo>emptyList() : packageInfoList;
    }
}
