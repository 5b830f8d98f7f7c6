/*
 * Gathers CPU-guard data off the calling thread and hands the results back through
 * SmartCoolerApp.post. loadAppList starts a new Thread per call to build AppCpuInfo rows from
 * running processes. fetchCpuStatus and fetchCpuTemp run on TaskExecutor and refresh
 * CpuTempMonitor before reading it. Every callback may be null, in which case the result is
 * dropped.
 */
package com.galneto.smartcooler.cpuguard;

import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.util.CpuUsage;
import com.duapps.recommdownload.TaskExecutor;
import com.galneto.smartcooler.process.ProcessCollector;
import com.galneto.ramcleaner.appinfo.AppEntry;
import com.galneto.ramcleaner.appinfo.AppListManager;
import com.galneto.ramcleaner.process.ProcessItem;

import java.util.ArrayList;
import java.util.List;

public class CpuGuardHelper {

    public interface AppListCallback {
        void onAppList(List<CpuCoolManager.AppCpuInfo> appList);
    }
    public interface StatusCallback {
        void onStatus(int temp, float cpuUsage);
    }

    public interface TempCallback {
        void onTemp(int temp);
    }


    /**
     * Defaults to appsOnly = true.
     */
    public static void loadAppList(final AppListCallback callback) {
        loadAppList(callback, true);
    }

    public static void loadAppList(final AppListCallback listener, final boolean appsOnly) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built on the worker thread. An empty list is still delivered to the callback.
                final List<CpuCoolManager.AppCpuInfo> list = buildAppList(appsOnly);
                SmartCoolerApp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAppList(list);
                        }
                    }
                });
            }
        }).start();
    }

    public static void fetchCpuStatus(final StatusCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Refreshing first makes the value current rather than the cached one. The
                // temperature is then truncated to whole degrees.
                CpuTempMonitor.getInstance().refreshTemperature();
                final int temp = (int) CpuTempMonitor.getInstance().getTemperature();
                // Usage is sampled on the same worker thread right after the temperature, and both
                // are captured as finals for the posted runnable.
                final float usage = CpuUsage.getCpuUsage();
                SmartCoolerApp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onStatus(temp, usage);
                        }
                    }
                });
            }
        });
    }

    public static void fetchCpuTemp(final TempCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CpuTempMonitor.getInstance().refreshTemperature();
                final int temp = (int) CpuTempMonitor.getInstance().getTemperature();
                SmartCoolerApp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTemp(temp);
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocking call that can also run directly on any thread. A null or empty process list gives
     * an empty result. Each process item whose package has an AppEntry yields one row marked
     * checked, with percent and grade left at 0. Items without an AppEntry are skipped.
     */
    public static List<CpuCoolManager.AppCpuInfo> buildAppList(boolean appsOnly) {
        final List<CpuCoolManager.AppCpuInfo> appList = new ArrayList<>();
        final List<ProcessItem> entryList = ProcessCollector.getRunningApps(appsOnly);

        if (entryList != null && entryList.size() != 0) {
            for (ProcessItem entry : entryList) {
                final AppEntry appInfo = AppListManager.getAppInfo(entry.packageName);
                if (appInfo != null) {
                    final CpuCoolManager.AppCpuInfo info = new CpuCoolManager.AppCpuInfo();
                    info.app = appInfo;
                    info.checked = true;
                    appList.add(info);
                }
            }
        }

        return appList;
    }


}
