/*
 * Builds the list of running apps for the cleaner, one ProcessItem per package. getRunningApps
 * first walks the running app processes, then on Lollipop and later adds packages that have
 * started services. Before an entry is made, each package must be checkable, not white-listed and
 * not filter state 1, and it must have an icon. Pids are collected per package, and the result is
 * sorted by sortComparator.
 */
package com.galneto.smartcooler.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.galneto.ramcleaner.appinfo.AppListManager;
import com.galneto.ramcleaner.process.ProcessItem;
import com.galneto.ramcleaner.util.ProcessStateChecker;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.manager.whitelist.WhiteListManager;
import com.galneto.smartcooler.settings.AppConstants;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProcessCollector {
    /**
     * Orders by label length first, then alphabetically. Example: "Maps" (4) comes before "Camera"
     * (6), and "Mail" comes before "Maps" because both have length 4. A null on either side
     * returns -1.
     */
    public static Comparator<ProcessItem> sortComparator = new Comparator<ProcessItem>() {
        @Override
        public int compare(ProcessItem lhs,
                           ProcessItem rhs) {
            if (lhs == null || rhs == null) {
                return -1;
            }
            if (lhs.label.length() > rhs.label.length()) {
                return 1;
            } else if (lhs.label.length() < rhs.label.length()) {
                return -1;
            } else {
                int names = lhs.label.compareTo(rhs.label);
                if (names > 0) {
                    return 1;
                } else if (names < 0) {
                    return -1;
                } else if (names == 0) {
                    return 0;
                } else {
                    return 0;
                }
            }

        }
    };

    /**
     * When needIcon is false, each kept entry's icon is cleared after the icon check. The icon
     * still decides whether a package is included, but it is not returned.
     */
    public static List<ProcessItem> getRunningApps(final boolean needIcon) {
        Context context = SmartCoolerApp.getInstance().getApplicationContext();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final Map<String, ProcessItem> totalApps = new HashMap<String, ProcessItem>();
        final ProcessStateChecker filter = ProcessStateChecker.getInstance(context);
        // Refreshed once per scan, before any getState call.
        filter.init();
        final long start = SystemClock.elapsedRealtime();
        // This can return null, which is handled by the check below.
        final List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (final ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                String pkg = ProcessStateChecker.getProcessPackageName(process);
                if (!ProcessStateChecker.isCheckable(pkg, process.uid)) {
                    continue;
                }

                if (WhiteListManager.getInstance(context).isWhiteListed(pkg)) {
                    continue;
                }

                // a filter result of 1 excludes the package
                if (filter.getState(pkg) == 1) {
                    continue;
                }

                // Several processes may belong to one package. The map keeps one entry, and addPid
                // records each process's pid on it.
                ProcessItem appEntry = totalApps.get(pkg);
                // first process of this package: create its entry
                if (appEntry == null) {
                    appEntry = new ProcessItem();
                    appEntry.bindProcessInfo(AppListManager.getAppInfo(pkg), process);
                    // Packages without an icon are dropped. Since nothing is stored for them, a
                    // later process of the same package runs all the checks again.
                    if (appEntry.icon == null) {
                        continue;
                    }
                    appEntry.updateCheckState(filter);
                    // This app's own processes are checked only after updateCheckState and are
                    // never stored, so they never appear from this loop.
                    if (AppConstants.packageName.equals(pkg)) {
                        continue;
                    }

                    if (!needIcon) {
                        // icon not needed by the caller
                        appEntry.icon = null;
                    }
                    totalApps.put(pkg, appEntry);
                }
                appEntry.addPid(process.pid);
            }

        }
        // Runs only on API 21 and later, and reads at most 100 services.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(100);
            if (runningServices != null) {
                for (ActivityManager.RunningServiceInfo service : runningServices) {
                    // Services that were not explicitly started, or that are restarting, are
                    // skipped.
                    if ((!service.started) || (service.restarting > 0)) {
                        continue;
                    } else {
                        String servicePkg = service.service.getPackageName();
                        ProcessItem serviceEntry = totalApps.get(servicePkg);
                        // A package already found among the processes skips the checks and only
                        // gets the service's pid.
                        if (serviceEntry == null) {
                            if (!ProcessStateChecker.isCheckable(servicePkg, service.uid)) {
                                continue;
                            }
                            if (WhiteListManager.getInstance(context).isWhiteListed(servicePkg)) {
                                continue;
                            }

                            if (filter.getState(servicePkg) == 1) {
                                continue;
                            }
                            serviceEntry = new ProcessItem();
                            serviceEntry.bindServiceInfo(AppListManager.getAppInfo(servicePkg), service);
                            if (serviceEntry.icon == null) {
                                continue;
                            }
                            serviceEntry.updateCheckState(filter);
                            // Unlike the process loop, this loop keeps the app's own package, but
                            // marks it as self and suggested-protected and leaves it unselected.
                            if (AppConstants.packageName.equals(servicePkg)) {
                                serviceEntry.selected = false;
                                serviceEntry.isSuggestedProtected = true;
                                serviceEntry.isSelf = true;
                            }
                            if (!needIcon) {
                                // icon not needed by the caller
                                serviceEntry.icon = null;
                            }
                            totalApps.put(servicePkg, serviceEntry);
                            // pids is checked for duplicates here because several services may
                            // share one process.
                            if (!serviceEntry.pids.contains(service.pid)) {
                                serviceEntry.pids.add(service.pid);
                            }
                        } else {
                            if (!serviceEntry.pids.contains(service.pid)) {
                                serviceEntry.pids.add(service.pid);
                            }
                        }
                    }
                }

            }
        }
        // The map values are copied into a LinkedList and sorted in place.
        List<ProcessItem> apps = new LinkedList<ProcessItem>(totalApps.values());
        Collections.sort(apps, sortComparator);
        return apps;
    }

}
