/*
 * Keeps the in-memory ad list for the configured slot and decides when it may be fetched again.
 * load checks the slot id, the network, a protect window and an in-flight flag, then asks
 * AdFetcher for page 1. The shared callback field updates the list, the failure count and AdPrefs
 * state as results come back. Three or more consecutive failures stamp a protect start time. Until
 * the configured hours have passed from that stamp, load does nothing, and getAds fills an empty
 * list from the cached reply instead. The ads list is its own lock, while failCount uses a
 * separate lock.
 */
package com.duapps.recommdownload;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobula.reportsdk.MobulaLicenseManager;
import com.duapps.scene.AppContext;
import com.duapps.utils.DebugLog;
import com.duapps.utils.NetworkUtils;
import com.galneto.smartcooler.util.PackageUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestManager {
    public static final boolean debug = DebugLog.isDebug();
    /**
     * volatile so the double-checked locking in getInstance cannot publish a partly built object.
     */
    private static volatile AdRequestManager instance = null;

    /**
     * 是否正在请求数据
     */
    private volatile boolean loading = false;
    /**
     * Every method that touches this list synchronizes on the list itself.
     */
    private List<AdItem> ads = new ArrayList<AdItem>();
    private Object lock = new Object();
    private int failCount = 0;
    private int maxFailCount = 3;

    private Context appContext = AppContext.getContext();
    /**
     * Read once when the singleton is created and never reassigned, so the slot is fixed for the
     * life of the process.
     */
    private int slotId = AppContext.getSlotId();

    private AdRequestManager() {

    }

    public static AdRequestManager getInstance() {
        if (instance == null) {
            synchronized (AdRequestManager.class) {
                if (instance == null) {
                    instance = new AdRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求数据
     */
    public void load(Context context) {
        // A slot id of zero or below is treated as a setup error and throws rather than returning
        // quietly.
        if (slotId <= 0) {// 没有设置广告位id
            throw new RuntimeException("成就区域带量<=0,不合法!!!!");
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (debug)
                DebugLog.log("AdRequestManager", "网络不可用，请求失败");
            return;
        }
        // isProtectTimeOver returns true once at least the configured hours have passed since the
        // protect start, so false means the window is still open and no request is made.
        if (!isProtectTimeOver(context, slotId)) {
            if (debug)
                DebugLog.log("AdRequestManager", "sid " + slotId + " protect time");
            return;
        }

        // load does not set this flag. It is set in callback.onStart, which AdFetcher calls before
        // queueing its work, and cleared in onSuccess or onFail.
        if (loading) {
            if (debug)
                DebugLog.log("AdRequestManager", "sid " + slotId + " 正在请求数据...");
            return;
        }
        // Always requests page 1 through the shared callback field, then records when the request
        // was made.
        AdFetcher.getInstance(context).loadAds(slotId, 1, callback);

        // 记录请求数据的起始时间
        AdPrefs.setRequestTime(context, slotId, System.currentTimeMillis());
    }

    private boolean isProtectTimeOver(Context context, int slotId) {
        long protectStart = AdPrefs.getProtectStartTime(context, slotId);
        long now = System.currentTimeMillis();
        // 获取保护小时数
        int hours = AdPrefs.getProtectHours(context);
        if (DebugLog.isDebug()) {
            DebugLog.log("AdRequestManager", "protect time :" + hours + "  hours");
        }

        // Example: with 2 protect hours the window is 7,200,000 ms, so a start stamped 3,600,000
        // ms ago returns false and keeps the window open. With 0 hours the check passes as soon as
        // now is not earlier than the stored start.
        long protectTime = hours * 60 * 60 * 1000L;
        return (now - protectStart >= protectTime);
    }

    /**
     * 记录请求失败次数
     */
    private void recordFailure() {
        // The lock keeps the increment and the threshold check together, so they cannot interleave
        // with resetFailures.
        synchronized (lock) {
            failCount++;
            // The protect start is written on the third consecutive failure and again on each
            // later one, which load makes only once the window has passed.
            if (failCount >= maxFailCount) {
                AdPrefs.setProtectStartTime(appContext, slotId, System.currentTimeMillis());
                if (debug)
                    DebugLog.log("AdRequestManager", "记录了请求的时间--");
            }
        }
    }

    /**
     * 重置失败次数
     */
    private void resetFailures() {
        synchronized (lock) {
            failCount = 0;
        }
    }

    /**
     * 读取数据缓存, 获取广告
     */
    public List<AdItem> getAds() {

        // Returns the live list, not a copy, so callers see later clears and refills. The list is
        // refilled from the cache only while it is empty and the protect window is still open.
        // Outside the window, an empty list stays empty until a load succeeds.
        synchronized (ads) {
            if (ads.size() == 0) {
                if (!isProtectTimeOver(appContext, slotId)) {
                    if (debug)
                        DebugLog.log("AdRequestManager", "保护时间内，读取缓存。。。。。");
                    try {
                        if (appContext == null) {
                            appContext = AppContext.getContext();
                        }
                        String json = AdPrefs.getCachedData(appContext, slotId);
                        String lc = MobulaLicenseManager.getInstance(appContext).getLicense();
                        // A cached string that does not contain list is treated as no cache. A
                        // parse error is printed and the list is left empty.
                        if (!TextUtils.isEmpty(json) && json.contains("list")) {
                            JSONObject data = new JSONObject(json);
                            AdResponse res = new AdResponse(lc, data);
                            ads.addAll(res.ads);
                            if (debug) {
                                DebugLog.log("AdRequestManager", "保护时间内，成功读取缓存。。。");
                            }
                        } else {
                            if (debug) {
                                DebugLog.log("AdRequestManager", "保护时间内，读取缓存失败。。。");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (debug) {
                        DebugLog.log("AdRequestManager", "未在保护时间内，不读取缓存");
                    }
                }
            }
            return ads;
        }
    }

    /**
     * 是否有未安装的应用
     */
    public boolean hasUninstalledApp() {
        if (ads != null) {
            synchronized (ads) {
                for (AdItem ad : ads) {
                    // Items with no package name are skipped. The method returns true as soon as
                    // one named package is not installed.
                    if (ad.pkgName == null || PackageUtils.isPackageInstalled(appContext, ad.pkgName)) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 清空数据
     */
    public void clearAds() {
        if (ads != null) {
            synchronized (ads) {
                ads.clear();
            }
        }
    }

    /**
     * One callback instance is shared by every load. It is the only code that sets or clears
     * loading and changes failCount.
     */
    private AdRequestCallback callback = new AdRequestCallback() {

        @Override
        public void onStart() {
            loading = true;
            if (debug)
                DebugLog.log("AdRequestManager", "开始请求数据");
        }

        @Override
        public void onSuccess(int code, AdResponse res) {
            // Both 200 and 304 replace the list and reset the failure count. Only a 200 reply,
            // meaning new content, also writes status 0 for the slot.
            loading = false;
            // 请求成功重置失败记录
            resetFailures();
            synchronized (ads) {
                ads.clear();
                ads.addAll(res.ads);
                if (debug) {
                    DebugLog.log("AdRequestManager", "请求成功: ");
                    for (AdItem data : ads) {
                        DebugLog.log("AdRequestManager", "pkg " + data.pkgName + ", data " + data.toString());
                    }
                }
            }

            // 数据内容有变化
            if (code == HttpURLConnection.HTTP_OK) {
                // 请求成功将状态设为0
                AdPrefs.setStatus(appContext, slotId, 0);
                if (DebugLog.isDebug()) {
                    DebugLog.log("AdRequestManager", "云端数据发生改变。。。。");
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {
            loading = false;
            if (debug)
                DebugLog.log("AdRequestManager", "请求失败， msg = " + msg);
            // A failure empties the list, sets the last update time to 0 and counts toward the
            // protect threshold.
            clearAds();
            AdPrefs.setLastUpdateTime(appContext, slotId, 0L);
            recordFailure();
        }
    };
}
