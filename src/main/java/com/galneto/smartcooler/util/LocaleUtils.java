/*
 * Chooses the app locale. When the saved country differs from the system default, the saved code
 * is looked up in the languageCountryList resource array and the Locale at the same index of
 * SUPPORTED_LOCALES is returned; otherwise the configuration locale is used.
 */
package com.galneto.smartcooler.util;

import android.content.Context;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SmartCoolerApp;

import java.util.Locale;

/**
 * Locale相关辅助类
 */
public class LocaleUtils {

    /*
     * 和values 目录下某个 values-country_code[-country_code] 目录相对应
     * * 需要与array languageCountryList 的顺序一致
     */
    public static final Locale[] SUPPORTED_LOCALES = { new Locale(""), new Locale(""), new Locale(""), new Locale(""),
            new Locale("", ""), new Locale(""), new Locale(""), new Locale("", ""), new Locale(""),
            new Locale(""), new Locale(""), new Locale(""), new Locale(""), new Locale(""), new Locale(""),
            new Locale(""), new Locale(""), Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, new Locale("") };

    // 当前支持的语言数量
    public static final int SUPPORTED_LOCALE_COUNT = SUPPORTED_LOCALES.length;

    public static String currentCountry = null;

    /**
     * Loaded from resources on the first getCountryCode call and reused afterwards.
     */
    private static String[]  countryCodes = null;

    /**
     * 获得语言列表种第i个所对应的语言代码。
     * @param i
     * @return
     */
    public static String getCountryCode(int i) {
        if (countryCodes == null) {
            countryCodes = SmartCoolerApp.getInstance().getResources()
                    .getStringArray(R.array.languageCountryList);
        }
        // i must be below the array length. getAppLocale loops up to SUPPORTED_LOCALE_COUNT, so
        // the resource array needs at least that many entries.
        return countryCodes[i];

    }

    /**
     * 系统的语言是否已经发生了变化。
     * true: 需要切换到sdk  false: 不需要
     * @param context
     * @return
     */
    public static boolean isCountryChanged(Context context) {
        String nowCountryCode = Locale.getDefault().getCountry();
        String savedCountryCode = LanguagePrefs.getSavedCountry(context);

        // The comparison is exact and case-sensitive on the country strings.
        return !nowCountryCode.equals(savedCountryCode);
    }
    
    /**
     * 获得Locale实例。
     * @param context
     * @return
     */
    public static Locale getAppLocale(Context context) {

        if (isCountryChanged(context)) {
            // The first matching index wins; if none matches, control falls through to the
            // configuration locale.
            for (int i = 0; i < LocaleUtils.SUPPORTED_LOCALE_COUNT; ++i) {
                if (LanguagePrefs.getSavedCountry(context).equals(LocaleUtils.getCountryCode(i))) {
                    return SUPPORTED_LOCALES[i];
                }
            }
        }

        return context.getResources().getConfiguration().locale;
    }

}
