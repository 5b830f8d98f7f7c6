/*
 * Stores two values in a private preferences file, each written only when its key is absent, so
 * the first stored value is kept.
 */
package com.galneto.smartcooler.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DeeplinkPrefs {

    public static void saveSignatureTag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("facebook_deeplink", Context.MODE_PRIVATE);
        if (!prefs.contains("signature_tag")) {
            String tag = SignatureUtils.getSignatureHash();
            // commit writes synchronously on the calling thread.
            prefs.edit().putString("signature_tag", tag).commit();
        }
    }

    public static void saveLcService(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("facebook_deeplink", Context.MODE_PRIVATE);
        if (!prefs.contains("lc_service")) {
            // The lookup runs only when no value is stored yet.
            String service = com.dianxinos.DXStatService.stat.c_2.a(context);
            prefs.edit().putString("lc_service", service).commit();
        }
    }

}
