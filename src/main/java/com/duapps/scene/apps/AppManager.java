/*
 * Turns the list of running packages into icon holders and skips system apps.
 */
package com.duapps.scene.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user apps running in the background, with their icons.
 */
public class AppManager {
    public static List<AppInfo> getApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        // Order follows RunningAppHelper, which lists each package once.
        for (RunningAppInfo running : RunningAppHelper.getRunningApps(context)) {
            try {
                // An app removed since the scan throws NameNotFoundException and is skipped.
                ApplicationInfo ai = pm.getApplicationInfo(running.packageName, 0);
                // Apps carrying the system flag are left out, including updated system apps, since
                // they keep the flag.
                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                AppInfo app = new AppInfo();
                app.icon = pm.getApplicationIcon(ai);
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // gone since the scan
            }
        }
        return apps;
    }
}
