/*
 * Collects the query parameters shared by every ad request. Device and app values that stay fixed
 * are gathered once into a static list on first use. buildParams copies that list and appends
 * values read fresh on each call: operator, advertising id, locale, network type, license and
 * Android id. Each caller gets its own list and may add to it.
 */
package com.duapps.recommdownload;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.mobula.reportsdk.GoogleAdvertisingIdHelper;
import com.dianxinos.DXStatService.stat.TokenManager;
import com.dianxinos.DXStatService.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommonParams {

    /**
     * Written only inside initCommonParams under the class lock. After that it is read only by the
     * copy made in buildParams.
     */
    private static final List<NameValuePair> commonParams = new ArrayList<NameValuePair>();
    private static boolean initialized = false;

    private CommonParams() {
    }

    public static void initCommonParams(Context appContext) {
        synchronized (CommonParams.class) {
            // The class lock and this flag make the fixed values get added once. Later calls
            // return at once, even when they pass a different context.
            if (initialized)
                return;

            commonParams.add(new BasicNameValuePair("h", DeviceInfo.getScreenHeight(appContext)));
            commonParams.add(new BasicNameValuePair("w", DeviceInfo.getScreenWidth(appContext)));
            commonParams.add(new BasicNameValuePair("model", DeviceInfo.getModel(appContext)));
            commonParams.add(new BasicNameValuePair("vendor", DeviceInfo.getVendor(appContext)));
            commonParams.add(new BasicNameValuePair("sdk", DeviceInfo.getSdkVersion(appContext)));
            commonParams.add(new BasicNameValuePair("dpi", DeviceInfo.getDpi(appContext)));
            commonParams.add(new BasicNameValuePair("sv", "1.0"));
            commonParams.add(new BasicNameValuePair("svn", "1.0"));
            commonParams.add(new BasicNameValuePair("pkg", DeviceInfo.getPackageName(appContext)));
            String versionCode = String.valueOf(DeviceInfo.getVersionCode(appContext));
            commonParams.add(new BasicNameValuePair("v", versionCode));
            commonParams.add(new BasicNameValuePair("vn", DeviceInfo.getVersionName(appContext)));

            String tk = TokenManager.getToken(appContext);
            // tk is left out rather than sent empty when no token exists. It is read only on the
            // first call, so a token that appears later is never added.
            if (!TextUtils.isEmpty(tk))
                commonParams.add(new BasicNameValuePair("tk", tk));

            initialized = true;
        }
    }

    public static List<NameValuePair> buildParams(Context appContext, String ls) {
        initCommonParams(appContext);

        // The copy keeps the appends below out of the shared static list.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>(commonParams);
        String op = DeviceInfo.getOperator(appContext);
        // op, goid and aid are added only when non-empty. locale, ntt and ls are always added,
        // whatever their value.
        if (!TextUtils.isEmpty(op)) {
            nvps.add(new BasicNameValuePair("op", op));
        }

        String goid = GoogleAdvertisingIdHelper.getAdId(appContext);
        if (!TextUtils.isEmpty(goid)) {
            nvps.add(new BasicNameValuePair("goid", goid));
        }

        nvps.add(new BasicNameValuePair("locale", DeviceInfo.getLocale(appContext)));
        nvps.add(new BasicNameValuePair("ntt", DeviceInfo.getNetworkType(appContext)));
        nvps.add(new BasicNameValuePair("ls", ls));

        String aid = getAndroidId(appContext);
        if (!TextUtils.isEmpty(aid)) {
            nvps.add(new BasicNameValuePair("aid", aid));
        }

        return nvps;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
