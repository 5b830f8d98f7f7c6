/*
 * Package queries: a fixed, unmodifiable set of package names, and an installed check that asks
 * PackageManager for a package's info.
 */
package com.galneto.smartcooler.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 包管理工具类。
 */
public class PackageUtils {

    /** 白名单 */
    public static final Set<String> whitelist;

    static {
        Set<String> keys = new HashSet<String>();
        keys.add("com.dianxinos.dxbs.paid");
        keys.add("");

        keys.add("com.dianxinos.powermanager");

        // Wrapping the set makes the shared set read-only for callers, so entries can only be
        // added inside this static block.
        whitelist = Collections.unmodifiableSet(keys);

    }

    /**
     * 指定包名的apk是否已经安装。<br/>
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any package the manager can report counts as installed; only NameNotFoundException
            // yields false.
            pm.getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            return false;
        }
        return true;
    }

 
}
