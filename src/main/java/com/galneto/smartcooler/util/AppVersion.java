/*
 * Singleton that reads the app's version from the package manager and caches it, with
 * getVersionCode running loadPackageInfo before answering.
 */
package com.galneto.smartcooler.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 负责读取版本信息
 */
public final class AppVersion {

    private String versionName;

    private int versionCode;

    private boolean loaded = false;

    private boolean fallbackUsed = false;

    private boolean checked = false;

    private static AppVersion instance = new AppVersion();

    public static AppVersion getInstance() {
        return instance;
    }

    /**
     * A reload is skipped only when an earlier load produced a positive code, so a lookup that
     * left versionCode at 0 is retried on the next call.
     */
    private void loadPackageInfo(Context ctx) {
        if (loaded && versionCode > 0) {
            return;
        }
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (NameNotFoundException e) {
            versionName = "";
            versionCode = 0;
        }
        // loaded is set even after a failed lookup, so getVersionCode then returns 0 rather than
        // defaultValue.
        loaded = true;
    }

    /**
     * 获取软件版本号
     */
    public int getVersionCode(Context ctx, int defaultValue) {
        loadPackageInfo(ctx);
        if (loaded) {
            return versionCode;
        }
        return defaultValue;
    }

}
