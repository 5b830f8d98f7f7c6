/*
 * Builds a VIEW intent for this app's store page, limited to the Play Store package when that is
 * installed. Otherwise the intent is returned only when some activity can open an https web link,
 * and null is returned when none can.
 */
package com.galneto.smartcooler.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * 包含和应用商店访问的相关函数。
 */
public class MarketUtils {

    /**
     * 获取启动market的intent。返回结果必须通过startActivity()启动。
     * <p/>
     * 没找到可以启动的app时，返回null。
     */
    public static Intent buildMarketIntent(Context context) {
        Uri uri = Uri.parse("http://market.android.com/"
                + "details?id=" + context.getPackageName());

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // With the Play Store present the intent is tied to it; otherwise any handler of the http
        // store URL may take it.
        if (isPlayStoreInstalled(context)) {
            intent.setPackage("com.android.vending");
        } else {
            // This probe tests for any web-link handler, and its result decides between returning
            // the unpinned intent and returning null.
            Intent probe = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com"));
            ResolveInfo info = context.getPackageManager().resolveActivity(probe, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null) {
                return null;
            }
        }

        // NEW_TASK lets callers start the intent from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Google Play是否已安装.
     */
    public static boolean isPlayStoreInstalled(Context context) {
        return PackageUtils.isPackageInstalled(context, "com.android.vending");
    }

}
