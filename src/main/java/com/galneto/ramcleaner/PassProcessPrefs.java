/*
 * Stores one persistent flag in the application's private global_config preferences; the boost
 * result screen uses it to tell its first run from later ones.
 */
package com.galneto.ramcleaner;

import android.content.Context;
import android.content.SharedPreferences;

import com.galneto.smartcooler.SmartCoolerApp;

/**
 *
 * 经过处理器的逻辑设置
 */
public class PassProcessPrefs {
    private static SharedPreferences getPrefs() {
        return SmartCoolerApp.getInstance().getSharedPreferences("global_config", Context.MODE_PRIVATE);
    }

    public static boolean isProcessPassed() {
        return getPrefs().getBoolean("pass_process", false);
    }

    public static void setProcessPassed() {
        getPrefs().edit().putBoolean("pass_process", true).apply();
    }
}
