/*
 * Reads the saved country code from the private "settings" preferences and caches the
 * SharedPreferences handle in a static field after first use.
 */
package com.galneto.smartcooler.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * 国家码和语种码的 Prefs类
 */
public class LanguagePrefs {

    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            // 只初始化一次
            prefs = context.getSharedPreferences("settings",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * 已经保存的国家代码,默认为系统当前国家代码
     * @return
     */
    public static String getSavedCountry(Context context) {
        // When nothing is saved, the current default country is returned, so a fresh install
        // compares as unchanged in LocaleUtils.isCountryChanged.
        return getPrefs(context).getString("key_now_language",
                  Locale.getDefault().getCountry());
    }

}
