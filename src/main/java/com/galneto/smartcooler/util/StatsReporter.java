/*
 * Sends usage statistics through one stats client that is created when the class loads.
 * scheduleReport starts a chain in which reportDaily sends the signature tag, preference values,
 * installer and device or permission data, stores the report time in SettingsStore, runs the daily
 * check and refresh, and posts itself again 12 hours later. Other entry points send install info,
 * activity levels and referrers, and pass flush or commit through to the client.
 */
package com.galneto.smartcooler.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.galneto.cleanmaster.util.PermissionUtil;
import com.galneto.smartcooler.SettingsStore;
import com.galneto.smartcooler.SmartCoolerApp;
import com.dianxinos.DXStatService.stat.c_2;
import com.duapps.ad.base.GoogleAdvertisingIdHelper;
import com.ipl.iplclient.basic.IPLLib;
import com.ipl.iplclient.delegate.ISender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据上传.
 */
public class StatsReporter {

    /**
     * Built in the static initializer from SmartCoolerApp.getInstance(), so the application object
     * must exist before this class is first touched.
     */
    private static final com.dianxinos.dxservice.core.b_2 statsClient;

    static {
        // 初始化统计
        statsClient = com.dianxinos.dxservice.core.b_2.a(SmartCoolerApp.getInstance());
    }

    public static void setStatsMode(int mode) {
        statsClient.a(mode);
    }

    /**
     * Each call posts its own run of reportDaily, which then reposts itself, so calling this again
     * adds a second 12-hour chain.
     */
    public static void scheduleReport() {
        long lastReport = SettingsStore.getBlLastStReportTime();
        if (lastReport <= 0) {
            // The first report aims at 67 s after install, but not sooner than 9 s from now, plus
            // 1 s. Installed 20 s ago: 47000 + 1000 posts after 48 s. Installed 5 minutes ago: the
            // negative delay clamps to 9000 and posts after 10 s.
            long delay = 67000L - (System.currentTimeMillis() - SettingsStore.getInstallTime());
            if (delay < 9000L) {
                delay = 9000L;
            }
            SmartCoolerApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportDaily();
                }
            }, delay + 1000L);
        } else {
            long delay = System.currentTimeMillis() - lastReport;
            // More than 12 hours since the last report means a report in 10 s. Otherwise the
            // remainder is awaited: a report 5 hours ago posts after 7 hours.
            if (delay >12 * 60 * 60 * 1000) {
                SmartCoolerApp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportDaily();
                    }

                }, 10000L);
            } else {
                SmartCoolerApp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportDaily();
                    }

                }, 12 * 60 * 60 * 1000 - delay);
            }

        }
    }

    /**
     * The steps run in sequence on the posting thread. The timestamp is saved before the installer
     * lookup and the daily tasks, so a failure in those still leaves the time recorded, and
     * scheduleReport in a later process counts from it.
     */
    private static void reportDaily() {
        reportSign();


        reportValue("iious", SettingsStore.isOrganUserWithFallback() ? "" : "", 1);

        String countries = "";
         if (SettingsStore.isCelsius()) {
            countries = "";
        } else {
            countries = "";
        }
        reportEvent("", countries);

        SettingsStore.setBlLastStReportTime(System.currentTimeMillis());
        com.duapps.scene.SceneState.recordStart(SmartCoolerApp.getInstance());

        // 渠道
        String installer = com.dianxinos.library.notify.m.e.b(SmartCoolerApp.getInstance(), SmartCoolerApp.getInstance()
                .getPackageName());
        // The result of the preceding helper call is reported under "installer", with null sent as
        // an empty string.
        reportEvent("installer", (installer == null ? "" : installer));

        // DailyCheck and DailyRefresh run once per cycle, at the same 12-hour rhythm as the
        // report.
        DailyCheck.check(SmartCoolerApp.getInstance());
        DailyRefresh.refresh(SmartCoolerApp.getInstance());

        // 下一次报告 12小时后
        SmartCoolerApp.postDelayed(new Runnable() {

            @Override
            public void run() {
                reportDaily();
            }

        }, 12 * 60 * 60 * 1000L);

        // 上报系统版本和权限
        reportDeviceExtras(SmartCoolerApp.getInstance());
    }

    /**
     * Sends two JSON events, each carrying the SDK level: one with the overlay-permission state
     * and one with the external-storage write permission. A JSONException skips whatever remains.
     */
    private static void reportDeviceExtras(Context context) {
        try {
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("apri", Build.VERSION.SDK_INT);
            deviceJson.put("", PermissionUtil.canDrawOverlays(context));
            reportJson("aprk", deviceJson);

            JSONObject simulatedDeviceJson = new JSONObject();
            simulatedDeviceJson.put("spri", Build.VERSION.SDK_INT);
            simulatedDeviceJson.put("", PermissionUtil.hasPermission(context,
                    "android.permission" +
                            ".WRITE_EXTERNAL_STORAGE"));
            reportJson("", simulatedDeviceJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void flush() {
        statsClient.b();
    }

    public static void commit() {
        statsClient.a();
    }

    public static void reportValue(String key, String value, Number number) {
        statsClient.a(key, value, number);
    }

    public static void reportEvent(String key, String value) {
        statsClient.a(key, 0, value);
    }

    public static void reportJson(String key, JSONObject json) {
        statsClient.a(key, 0, 1, 4, json);
    }

    /**
     * A null or empty referrer is dropped; otherwise it is wrapped as {"rassck": rr} and sent
     * under the same key.
     */
    public static void reportReferrer(String rr) {
        if (TextUtils.isEmpty(rr) || "".equals(rr)) {
            return;
        }
        JSONObject completeJson = new JSONObject();
        try {
            completeJson.put("rassck", rr);
            reportJson("rassck", completeJson);
        } catch (JSONException ignored) {
        }
    }

    // 签名上报
    private static void reportSign() {
        String signature = SignatureUtils.getSignatureHash();

        if (signature != null) {
            reportValue("sign", signature, 1);
        }
    }

    /**
     * 上报安装相关数据.
     *
     * @see SettingsStore#getKeyDeepLinkTime()
     * @see SettingsStore#getKeyDeepLinkString()
     * @see SettingsStore#getKeyReportDeepLinkCount()
     */
    public static void reportInstallInfo(final Context context) {
        // The delay is a full 67 s from now, not the remainder, when no referrer is stored and the
        // install is under 67 s old; otherwise it is 0. Example: no referrer and installed 30 s
        // ago gives 67000.
        String rr = SettingsStore.getRr();
        long now = System.currentTimeMillis();
        final long installTime = SettingsStore.getInstallTime();
        final int delay = (TextUtils.isEmpty(rr) && (now - installTime) < 67000) ? 67000
                : 0;
        SmartCoolerApp.postDelayed(new Runnable() {

            @Override
            public void run() {
                /* report install time */
                int retry = SettingsStore.getKeyReportDeepLinkCount();
                if (retry > 3) {
                    return;
                }

                final boolean organicUser = SettingsStore.isOrganUserWithFallback();
                com.duapps.scene.SceneState.setOrganic(Boolean.valueOf(organicUser));
                String sign = SignatureUtils.getSignatureHash();
                // A null tag becomes "" so the "sign" field is always present.
                if (sign == null) {
                    sign = "";
                }

                // 获取google广告ID
                String gaid = GoogleAdvertisingIdHelper.getAdId(context);
                if (gaid == null)
                    gaid = "";

                // get deep-link data
                String deepLink = SettingsStore.getKeyDeepLinkString();
                String referrer = SettingsStore.getRr();
                // A JSONException drops the event, but the count below is still set because it
                // lies outside this try.
                try {
                    JSONObject json = new JSONObject();
                    json.put("install_time", installTime);
                    json.put("sign", sign);
                    json.put("", c_2.a(context));
                    json.put("referrer", referrer == null ? "" : referrer);
                    json.put("deep_link", deepLink);
                    json.put("deep_link_time", SettingsStore.getKeyDeepLinkTime());
                    json.put("deep_link_retry", retry);
                    json.put("", Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID));

                    // google广告ID
                    json.put("gaid", gaid);
                    String installer = com.dianxinos.library.notify.m.e.b(context, context.getPackageName());
                    json.put("installer", installer == null ? "" : installer);
                    reportJson("install_info", json);
                } catch (JSONException ignored) {

                }
                // Set whether or not the event was sent, which limits install info to one attempt.
                SettingsStore.setKeyReportDeepLinkCount(4);
            }
        }, delay);
    }

    /**
     * 上报启动级别和相关数据.
     */
    public static void reportActive(int level) {
        // Levels 1 to 6 map to keys act1 to act6 and to the matching library level. Any other
        // level makes no library call and leaves dataEventKey null, yet commit still runs, and
        // "class" is sent with a null value if shouldSendClassificate allows it.
        String dataEventKey = null;
        switch (level) {
            case 1:
                dataEventKey = "act1";
                IPLLib.reportActive(ISender.ActiveLevel.LEVEL_1);
                break;
            case 2:
                dataEventKey = "act2";
                IPLLib.reportActive(ISender.ActiveLevel.LEVEL_2);
                break;
            case 3:
                dataEventKey = "act3";
                IPLLib.reportActive(ISender.ActiveLevel.LEVEL_3);
                break;
            case 4:
                dataEventKey = "act4";
                IPLLib.reportActive(ISender.ActiveLevel.LEVEL_4);
                break;
            case 5:
                dataEventKey = "act5";
                IPLLib.reportActive(ISender.ActiveLevel.LEVEL_5);
                break;
            case 6:
                dataEventKey = "act6";
                IPLLib.reportActive(ISender.ActiveLevel.LEVEL_6);
                break;
        }

        // commit runs for every level before the classification check decides whether "class" is
        // sent.
        StatsReporter.commit();
        if (!SettingsStore.shouldSendClassificate(level))
            return;

        StatsReporter.reportValue("class", dataEventKey, 1);

    }

    /**
     * 上报install_referrer
     */
    public static void reportInstallReferrer(String referrer) {
        try {
            JSONObject json = new JSONObject();
            json.put("", referrer);
            json.put("", System.currentTimeMillis());
            // The referrer and the current time go to the client directly, with different numeric
            // arguments from reportJson.
            statsClient.a("install_referrer", 0, 0, 4, json);
        } catch (JSONException e) {
            // ignore
        }
    }

}
