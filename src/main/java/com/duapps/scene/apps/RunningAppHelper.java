/*
 * Collects package names from the running processes, each once and without this app. A process may
 * carry several packages, and one package may run in several processes, so a set merges them.
 */
package com.duapps.scene.apps;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The packages with a running process, other than this app.
 */
public class RunningAppHelper {
    public static List<RunningAppInfo> getRunningApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // LinkedHashSet drops repeats and keeps the order in which packages were first seen.
        Set<String> packages = new LinkedHashSet<>();
        // The system may return null instead of an empty list; both give an empty result.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList == null) {
                    continue;
                }
                for (String pkg : process.pkgList) {
                    // Compared with this app's own package name, so its own processes never
                    // appear.
                    if (!pkg.equals(context.getPackageName())) {
                        packages.add(pkg);
                    }
                }
            }
        }
        List<RunningAppInfo> apps = new ArrayList<>();
        for (String pkg : packages) {
            RunningAppInfo info = new RunningAppInfo();
            info.packageName = pkg;
            apps.add(info);
        }
        return apps;
    }
}
