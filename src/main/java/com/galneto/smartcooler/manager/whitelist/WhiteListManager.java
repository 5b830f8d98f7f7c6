/*
 * A single shared instance answers whether a package name is exempt; the context passed to
 * getInstance is not kept.
 */
package com.galneto.smartcooler.manager.whitelist;

import android.content.Context;

import com.galneto.smartcooler.SettingsStore;
import com.galneto.smartcooler.util.PackageUtils;

/**
 * The apps that are never listed or killed: PackageUtils' own list and the configurable one in
 * SettingsStore.
 */
public class WhiteListManager {
    private static WhiteListManager instance;

    private WhiteListManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized WhiteListManager getInstance(Context context) {
        if (instance == null) {
            instance = new WhiteListManager();
        }
        return instance;
    }

    public boolean isWhiteListed(String packageName) {
        // True when either list holds the exact name; the built-in list is checked first.
        return PackageUtils.whitelist.contains(packageName) || SettingsStore.getWhiteList().contains(packageName);
    }
}
