package com.galneto.cleanmaster.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.galneto.cleanmaster.pkg.AppStateUtil;
import com.duapps.utils.TextSanitizer;

import java.util.List;

public class PackageUtil {
    /**
     * Read once at class load, so later changes in AppStateUtil are not seen here.
     */
    private static int processLevel = AppStateUtil.getProcessLevel();

    /**
     * A null info is not ignorable. Types TYPE_SYSTEM and TYPE_SELF always are, TYPE_UNKNOWN only
     * when processLevel is 2, and any other type is not.
     */
    public static boolean isIgnorablePackage(PackageInfo pkgInfo) {
        if (pkgInfo == null) {
            return false;
        }

        switch (AppStateUtil.getAppType(pkgInfo)) {
            case AppStateUtil.TYPE_SYSTEM:
            case AppStateUtil.TYPE_SELF:
                return true;
            case AppStateUtil.TYPE_UNKNOWN:
                return processLevel == 2;
        }

        return false;
    }

    /**
     * Needs the KILL_BACKGROUND_PROCESSES permission and kills only processes the system regards
     * as background.
     */
    public static void killBackgroundProcess(Context ctx, String pkg) {
        ActivityManager am = (ActivityManager) ctx.getSystemService (Context.ACTIVITY_SERVICE);
        killProcess(am, pkg);
    }

    private static void killProcess(ActivityManager activityManager, String packageName) {
        activityManager.killBackgroundProcesses(packageName);
    }
    /* Package information in this application */
    public static class AppInfo {
        public String  packageName;  // Full Java-style package name
        public String  label;        // application's label
        public Drawable icon;        // application's icon
        public String  versionName;  // version name, for displaying purpose
        public int     versionCode;  // version code, for comparing purpose
    };

    /* Extract the package info from the apk file */
    public static AppInfo getApkAppInfo(Context ctx, String path) {
        // Returns null when the archive cannot be parsed, whether parsing throws or returns null.
        PackageManager pm = ctx.getPackageManager();
        PackageInfo packinfo = null;

        try {  // it might throw a exception if the apk is corrupted
            packinfo = pm.getPackageArchiveInfo (path, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packinfo == null) return null;

        // point the info at the archive so label and icon are loaded from it
        ApplicationInfo appInfo = packinfo.applicationInfo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
        }


        AppInfo ai = new AppInfo();

        ai.packageName = packinfo.packageName;
        ai.versionName = packinfo.versionName;
        ai.versionCode = packinfo.versionCode;
        
        // The label is sanitized before use, and a null label stays null. getApplicationIcon falls
        // back to the system default icon when the archive has none.
        CharSequence label = pm.getApplicationLabel(appInfo);
        if (null != label) {
            ai.label       = TextSanitizer.sanitize(label.toString());
        } else {
            ai.label = null;
        }
        
        ai.icon        = pm.getApplicationIcon(appInfo);

        return ai;
    }

    /**
     * Gets the labels of all installed apps.
     *
     * @param context The context used to get PackageManager.
     *
     * @return the labels of all installed apps.
     *
     */
    public static String[] getInstalledAppLabels(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();

        // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data.
        // Labels follow the order of the returned list, and duplicates are possible.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        String[] appLabels = new String[packages.size()];
        int length = appLabels.length;
        for (int i = 0; i < length; i++) {
            appLabels[i] = packages.get(i).applicationInfo.loadLabel(pm).toString();
        }

        return appLabels;
    }
}
