/*
 * Works out which cooling state to show from the last clean time, produces the temperatures the
 * cooling screen displays, and kills the background processes of a chosen app list. getCoolState
 * reads only SettingsStore. getTargetTemp reads CpuTempMonitor's cached value without refreshing
 * it, so it sees whatever the last refreshTemperature stored, or 37.0 before any refresh.
 * killBackgroundApps collects package names on the caller's thread, then hands each one to
 * killProcess on a new thread. AppCpuInfo rows sort by CPU percent, highest first.
 */
package com.galneto.smartcooler.cpuguard;

import android.app.ActivityManager;
import android.content.Context;

import com.galneto.smartcooler.SettingsStore;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.ramcleaner.appinfo.AppEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 主流程控制
 */
public class CpuCoolManager {

    private Context context;
    private static CpuCoolManager instance;

    private CpuCoolManager() {
        context = SmartCoolerApp.getInstance();
    }

    /**
     * Created lazily on the first call, and the constructor keeps the application instance as its
     * context, so SmartCoolerApp must already exist by then.
     */
    public static CpuCoolManager getInstance() {
        if (instance == null) {
            instance = new CpuCoolManager();
        }
        return instance;
    }

    public int getCoolState() {

        long lastCleanTime = 0;
        lastCleanTime = SettingsStore.getCpuLastClean();

        long duration = System.currentTimeMillis() - lastCleanTime;

        // A last clean in the future gives a negative duration and falls through to the other
        // checks. Cleaned 2 minutes ago gives 120000 ms, which is at most 300000, so the result is
        // 4. A stored 0 (never cleaned) gives a huge duration, so the first-start flag decides
        // between 1 and 3.
        if (duration > 0 && duration <= 5 * 60 * 1000) {
            // last clean was less than five minutes ago
            return 4;
        } else if(SettingsStore.isCpuGuardStartFirst()){
            return 1;
        }else {
            return 3;
        }
    }


    public static class SampleData {
        public List<Long> timestamps;
        public List<Double> temperatures;
    }

    //第一次打开就过热
    public int getTargetTemp(boolean isLastSuspended) {
        // The cached reading is truncated to whole degrees, and the result is in tenths of a
        // degree. Suspended with 45 becomes 37 and returns 370. Not suspended with 35 becomes 41
        // and returns 410. Not suspended with 44 stays 44 and returns 440.
        int temp = (int) CpuTempMonitor.getInstance().getTemperature();
        if (isLastSuspended) {
            if (temp > 40) {
                temp = 37;
            }
        } else {
            if (temp < 40) {
                temp = 41;
            }
        }

        return temp * 10;
    }

    public void killBackgroundApps(List<AppCpuInfo> applist) {
        if (applist == null || applist.isEmpty()) {
            return;
        }

        // Names are copied before the thread starts, so later changes to applist don't affect the
        // kill loop, and null package names are dropped.
        final List<String> names = new ArrayList<>();
        for (AppCpuInfo info : applist) {
            final String pkgName = info.app.packageName;
            if (pkgName != null) {
                names.add(pkgName);
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);

                for (String pkgName : names) {
                    killProcess(am, pkgName, false);
                }
            }
        }).start();
    }

    /**
     * Static set shared by every caller of killProcess. Only fromUser == true adds to it, and the
     * only caller here, killBackgroundApps, passes false.
     */
    private static Set<String> killingPackages = new HashSet<>();
    private void killProcess(ActivityManager am, final String pkgName, boolean fromUser) {
        am.killBackgroundProcesses(pkgName);

        if (fromUser) {
            // remember the package for one minute
            killingPackages.add(pkgName);
            // Each add schedules its own removal 60000 ms later. If the same package is added
            // again inside that window, the set holds one entry, and the earlier timer removes it
            // first.
            SmartCoolerApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    killingPackages.remove(pkgName);
                }
            }, 60 * 1000);
        }
    }

    /**
     * Adds a random offset in [-3, 3), truncates toward zero, and keeps the result on the same
     * side of 40 as the input and never below 0. Example: 41 + 0.6 - 3 = 38.6, truncated to 38,
     * which is below 40 for an input of at least 40, so 40 is returned.
     */
    public static int jitterTemp(int temp) {
        int jittered = (int) (temp + Math.random() * 6 - 3);
        if (temp >= 40 && jittered < 40) {
            return 40;
        } else if (temp < 40 && jittered >= 40) {
            return 39;
        } else if (jittered < 0) {
            return 0;
        } else {
            return jittered;
        }
    }

    public static class AppCpuInfo implements Comparable {
        public AppEntry app;
        public int percent;
        public boolean checked;
        public int grade;

        @Override
        public int compareTo(Object another) {
            return compareByPercent((AppCpuInfo) another);
        }

        /**
         * Descending by percent, so sorting puts the busiest app first. compareTo casts its raw
         * argument, so comparing with a non-AppCpuInfo throws ClassCastException.
         */
        public int compareByPercent(AppCpuInfo rhs) {
            if (percent > rhs.percent) {
                return -1;
            } else if (percent == rhs.percent) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public String toString(){
            return "appInfo.pkgName:"+app.packageName+" percent:"+percent+" isCheck:"
                    +checked+" grade:"+grade;
        }

    }

}
