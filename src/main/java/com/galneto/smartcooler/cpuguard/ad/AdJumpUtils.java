/*
 * Static helpers that take the user out of the app for a promoted package. They can launch the
 * package, open its Play Store page with an encoded referrer, or open wireless settings when there
 * is no network. jumpToInstall builds its URL through getGoogleMarketUrl and getEncodedReferrer,
 * then tries the Play Store app and falls back to openUrl, which opens only URLs that pass
 * isValidUrl. The saveClick methods store per-package click details in the "new_result_page"
 * preferences file.
 */
package com.galneto.smartcooler.cpuguard.ad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.duapps.utils.DebugLog;
import com.galneto.smartcooler.util.PackageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

public class AdJumpUtils {

    /**
     * Any exception here is swallowed by the catch, so the caller is never interrupted. That
     * includes the NullPointerException raised when getLaunchIntentForPackage returns null for a
     * package with no launcher activity.
     */
    public static void launchApp(Context context, String pkgName) {
        try {
            if (TextUtils.equals(pkgName, "com.pic.photoeditor")) {
                final PackageManager pm = context.getPackageManager();
                final Intent appIntent = pm.getLaunchIntentForPackage(pkgName);
                // 0x10008000
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                appIntent.setPackage(pkgName);
                context.startActivity(appIntent);
            } else {
                // Other packages get a generic MAIN intent limited to that package; if nothing in
                // it matches, startActivity throws and the catch ignores it.
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // 0x10008000
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setPackage(pkgName);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // not to do
        }
    }

    public static void openWirelessSettings(Context context) {
        Intent intent;
        // API level 11 and above use the public settings action; older levels name the settings
        // activity directly.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            intent.setClassName("com.android.settings",
                    "com.android.settings.WirelessSettings");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Checking first avoids an ActivityNotFoundException on devices without this screen; in
        // that case only a debug line is logged.
        if (isIntentResolvable(context, intent))
            context.startActivity(intent);
        else {
            DebugLog.debug("DuScene", intent.toString() + " unavailable");
        }
    }

    /**
     * A null or empty query result counts as unresolvable.
     */
    protected static boolean isIntentResolvable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list != null && list.size() > 0;
    }

    private static int counter = 0;
    private static int lastIndex = 0;
    private static float threshold = new Random().nextInt(15) + 85;

    /**
     * Each saveClick method writes one value under a key ending in the package name, so entries
     * for different packages don't overwrite each other; apply() writes asynchronously.
     */
    public static void saveClickTimestamp(Context context, String pkgName, long timestamp){
        SharedPreferences pref = context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE);
        pref.edit().putLong("click_timestamp_" + pkgName, timestamp).apply();
    }

    public static void saveClickEntry(Context context, String pkgName, String clickEntry){
        SharedPreferences pref = context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE);
        pref.edit().putString("click_entry_" + pkgName, clickEntry).apply();
    }

    public static void saveClickGuideSid(Context context, String pkgName, int sid){
        SharedPreferences pref = context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE);
        pref.edit().putInt("click_guide_sid_" + pkgName, sid).apply();
    }

    public static void saveClickSource(Context context, String pkgName, String clickSource){
        SharedPreferences pref = context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE);
        pref.edit().putString("click_source" + pkgName, clickSource).apply();
    }

    /**
     * 将要发送给Referrer的参数信息进行URLEncode编码.
     */
    public static String getEncodedReferrer(Context context, String brand, String utm) {
        // The package name fills both utm_source and pid. For example, package "a.b", brand
        // "duscene" and utm "a" give "utm_source=a.b&utm_medium=duscene&pid=a.b&bdct=a", which
        // encodes to "utm_source%3Da.b%26utm_medium%3Dduscene%26pid%3Da.b%26bdct%3Da", one value
        // for the referrer parameter.
        String pkgName = context.getPackageName();
        try {
            String referrer = String.format("utm_source=%s&utm_medium=%s&pid=%s&bdct=%s", pkgName, brand, pkgName, utm);
            return URLEncoder.encode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.error("getEncodedReferrer: ", "UnsupportedEncodingException: ", e);
            // This fallback escapes only the '=' and '&' separators and inserts the values as they
            // are.
            return "utm_source%3D" + pkgName + "%26utm_medium%3D" + brand + "%26pid%3D" + pkgName + "%26bdct%3D" + utm;
        }
    }

    /**
     * 获取Google play推广链接，通过referrer携带数据给谷歌商店
     *
     * @param pkgName String 要推广应用的包名
     * @param brand   String utm_medium参数
     * @param utm     String bdct参数
     * @return 完整的Google play推广链接
     */
    public static String getGoogleMarketUrl(Context context, String pkgName, String brand, String utm) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://play.google.com/store/apps/details?id=");
        sb.append(pkgName);
        sb.append("&referrer=");
        sb.append(getEncodedReferrer(context, brand, utm));
        return sb.toString();
    }

    /**
     * 跳转到推广链接界面进行App安装
     */
    public static void jumpToInstall(Context context, String pkgName, String brand, String utm) {
        String url = getGoogleMarketUrl(context, pkgName, brand, utm);
        DebugLog.debug("jumpToInstall", "Google Market Url: " + url);
        if(PackageUtils.isPackageInstalled(context, "com.android.vending")){
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.vending");
                context.startActivity(intent);
            } catch (Exception e){
                openUrl(context, url);
            }
        } else {
            openUrl(context, url);
        }
    }

    protected static void openUrl(Context context, String url) {
        if (!isValidUrl(url))
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm = context.getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // If no activity resolves, info is null and the URL is not opened.
        if (info != null) {
            // The system resolver was returned, pick the first matching activity instead
            if ("android".equals(info.activityInfo.packageName)) {
                List<ResolveInfo> result = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                info = result.get(0);
                intent.setPackage(info.activityInfo.packageName);
            }
            context.startActivity(intent);
        }
    }

    public static boolean isValidUrl(String url){
        boolean valid = false;
        if (url != null && url.trim().length() != 0){
            if (url.startsWith("http://market.") || url.startsWith("https://market.") || url.startsWith("https://play.") || url.startsWith("http://play.") || url.startsWith("market:")){
                valid = true;
            }
        }
        return valid;
    }
}
