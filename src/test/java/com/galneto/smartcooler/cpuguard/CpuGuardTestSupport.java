/*
 * Helpers for the CPU cooler tests. runApps installs fake packages in the shadow package manager
 * and lists one process each in the shadow activity manager. waitFor and settle alternate real
 * sleeps with main-looper idling, so that both background threads and what they post move forward.
 * resetSingletons nulls the static instance fields by reflection, so each test builds its
 * singletons anew.
 */
package com.galneto.smartcooler.cpuguard;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Set-up shared by the CPU cooler tests: running apps, and singletons built on an earlier test's app. */
public final class CpuGuardTestSupport {
    private CpuGuardTestSupport() {
    }

    /** Installs each package and lists one running process of it, under an app uid. */
    public static void runApps(String... packages) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // App uids start at 10100 and each package takes the next one. The pid is 2000 plus the
        // uid, so the first process has pid 12100.
        int uid = 10100;
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.uid = uid;
            info.applicationInfo.nonLocalizedLabel = pkg;
            // Every package points at the same empty file as its APK.
            info.applicationInfo.sourceDir = apk().getPath();
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process =
                    new ActivityManager.RunningAppProcessInfo(pkg, 2000 + uid, new String[] {pkg});
            process.uid = uid++;
            processes.add(process);
        }
        // The list replaces the shadow's running processes as a whole, so each call lists only the
        // packages passed to it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** An existing file for the apps' APK path: the app list leaves out apps whose APK is gone. */
    private static File apk() {
        try {
            File apk = new File(System.getProperty("java.io.tmpdir"), "cpuguard-test.apk");
            // createNewFile leaves an existing file alone, so repeated calls reuse the same path.
            apk.createNewFile();
            return apk;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the worker threads finish and runs what they posted, until the condition holds (10 s at most). */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms give the 10 s limit. The condition is asked once more after the last
        // round, and false is returned rather than thrown.
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return true;
            }
            // The real sleep lets worker threads run; the idle then runs the main-looper tasks
            // posted so far and also moves looper time 50 ms.
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        return condition.call();
    }

    /** Lets the worker threads run for a second and runs what they posted. */
    public static void settle() throws Exception {
        // 20 rounds of 50 ms make up the second.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** The cooler's singletons keep the application they were made with; each test starts them anew. */
    public static void resetSingletons() {
        for (Class<?> c : new Class<?>[] {CpuCoolManager.class, CpuDataManager.class, CpuTempMonitor.class,
                com.galneto.smartcooler.cpuguard.ui.CpuGuardNotifier.class,
                com.galneto.ramcleaner.appinfo.AppListManager.class,
                com.galneto.ramcleaner.util.ProcessStateChecker.class,
                com.galneto.smartcooler.manager.whitelist.WhiteListManager.class}) {
            // Each listed class keeps its singleton in a static field named instance.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // RateRecommendWindow keeps its singleton in sInstance, so it is reset separately.
        ReflectionHelpers.setStaticField(com.galneto.smartcooler.cpuguard.ui.RateRecommendWindow.class, "sInstance", null);
    }
}
