/*
 * Keeps each UnlockFeature's unlock state in the "ad_unlock" prefs, under keys made from a prefix
 * plus the feature key. It also decides whether an unlock ad may be preloaded or shown and reports
 * ad and unlock events to Analytics. The flow is: checkCanShowAd and preloadAd check the config
 * switch, locked features, the time since the last show and the network. The dialog's click stores
 * the package, time, source and channel. onPackageInstalled matches an installed package against
 * the stored one and, within 24 hours, sets the unlocked and enabled flags. resetExpiredUnlocks
 * clears any feature left unlocked but not enabled.
 */
package com.duapps.adunlock;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.duapps.ad.DuNativeAd;
import com.duapps.resultcard.CardPage;
import com.duapps.scene.AppContext;
import com.duapps.scene.SceneConfig;
import com.duapps.scene.ScenePrefs;
import com.duapps.scene.apps.RunningAppHelper;
import com.duapps.scene.apps.RunningAppInfo;
import com.duapps.utils.Analytics;
import com.duapps.utils.DebugLog;
import com.duapps.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUnlockManager extends Observable {
    /**
     * Evaluated once when the class initializes, so later changes to DebugLog's state are not
     * picked up here.
     */
    public static boolean debugEnabled = DebugLog.isEnabled();

    /**
     * Acts only on features whose unlocked flag is true and whose enable flag is false. It clears
     * both flags and writes back the empty package and the "unknow" defaults, so a later install
     * cannot match the old click and a new click cycle is needed.
     */
    public static void resetExpiredUnlocks(Context context) {
        for (UnlockFeature feature : UnlockFeature.values()) {
            if (feature.isUnlocked() && !feature.isEnable()) {
                setFeatureUnlocked(context, feature, false);
                setFeatureEnabled(context, feature, false);
                setAdClickPkg(context, feature, "");
                setAdClickFrom(context, feature, "unknow");
                setAdClickChannel(context, feature, "unknow");
            }
        }
    }

    public static void onPackageInstalled(Context context, String packageName) {
        if (debugEnabled) {
            DebugLog.log("AdUnlock", "install pkgname=" + packageName);
        }
        UnlockFeature adFeature = null;
        // The loop has no break, so if several features stored the same package the last one in
        // values() order would win. With the single constant, only AUTO_KILL_APP can match.
        for (UnlockFeature feature : UnlockFeature.values()) {
            if (TextUtils.equals(packageName, getAdClickPkg(context, feature))) {
                adFeature = feature;
            }
        }

        if (adFeature == null) {
            if (debugEnabled) {
                DebugLog.log("AdUnlock", packageName + "，不存在对应的广告点击记录");
            }
            return;
        }

        long time = getAdClickTime(context, adFeature);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. A missing click time reads as
        // 0, so the window check fails. The package must also be the one stored for that feature.
        if ((System.currentTimeMillis() - time) < 24 * 60 * 60 * 1000 &&
                TextUtils.equals(packageName, getAdClickPkg(context, adFeature))) {
            // Both flags are set true, so resetExpiredUnlocks, which only acts on
            // unlocked-but-disabled features, leaves this feature alone.
            setFeatureUnlocked(context, adFeature, true);
            setFeatureEnabled(context, adFeature, true);
            // Reports the install using the source and channel saved at click time, or "unknow" if
            // none were saved.
            reportAdInstall(context, adFeature, getAdClickFrom(context, adFeature), getAdClickChannel(context, adFeature));
            if (debugEnabled) {
                DebugLog.log("AdUnlock", "feature: " + adFeature + " has been unlocked.");
            }
        } else {
            if (debugEnabled) {
                DebugLog.log("AdUnlock", "AdUnLock PackageAdd" + packageName + ",more than 24 hours; invalid unlock ");
            }
        }
    }

    /**
     * Returns true only when the unlocked pref of every constant is true.
     */
    public static boolean isAllUnlocked() {
        for (UnlockFeature feature : UnlockFeature.values()) {
            if (!feature.isUnlocked()) {
                return false;
            }
        }
        return true;
    }

    public static void preloadAd(Context context, final CardPage cardPage) {
        SceneConfig.AdUnlockConfig adUnlockConfig = SceneConfig.getAdUnlockConfig(context);
        final long lastAdShowTime = getLastShowTime(context, UnlockFeature.AUTO_KILL_APP);
        // The last show time always comes from AUTO_KILL_APP. Example: a show 10 minutes ago with
        // intervalMinutes 15 gives 10 > 15, which is false, so no preload. If there was never a
        // show, the time is 0 and the elapsed minutes are huge, so the check passes. Integer
        // division drops partial minutes.
        final boolean canShow = ((System.currentTimeMillis() - lastAdShowTime) / 60_000L) > adUnlockConfig.intervalMinutes;
        if (NetworkUtils.isNetworkAvailable(context) && !isAllUnlocked() && canShow && adUnlockConfig.isEnabled(cardPage)) {
            // The ad is created with the application context and the page's unlock sid; the object
            // is not kept after fill().
            new DuNativeAd(context.getApplicationContext(), cardPage.getAdUnlockSid()).fill();
            if (debugEnabled) {
                DebugLog.log("AdUnlock", "AdUnlock 广告预拉取");
            }
        }
    }

    /**
     * Returns null when every feature is unlocked, which checkCanShowAd treats as "already
     * unlocked". Otherwise it picks one locked feature at random by shuffling; a single candidate
     * is returned without a shuffle.
     */
    public static UnlockFeature pickLockedFeature() {
        List<UnlockFeature> lockedFeatures = new ArrayList<>();
        for (UnlockFeature feature : UnlockFeature.values()) {
            if (!feature.isUnlocked()) {
                lockedFeatures.add(feature);
            }
        }
        if (lockedFeatures.isEmpty()) {
            return null;
        } else if (lockedFeatures.size() == 1) {
            return lockedFeatures.get(0);
        } else {
            Collections.shuffle(lockedFeatures);
            return lockedFeatures.get(0);
        }
    }

    /**
     * The running-app list comes through AppContext while ActivityManager comes from the given
     * context. A null list does nothing. killBackgroundProcesses needs the
     * KILL_BACKGROUND_PROCESSES permission.
     */
    public static void killBackgroundApps(Context context) {
        List<RunningAppInfo> runApps = RunningAppHelper.getRunningApps(AppContext.getContext());
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (runApps != null) {
            for (int i = 0; i < runApps.size(); i++) {
                activityManager.killBackgroundProcesses(runApps.get(i).packageName);
                DebugLog.trace("AdUnlock", "pkgname:" + runApps.get(i).packageName);
            }
            DebugLog.trace("AdUnlock", "kill apps");
        }
    }

    /**
     * Returns 0 when no version code has been stored.
     */
    public static int getVersionCode(Context context) {
        return ScenePrefs.get(context, "ad_unlock")
                .getInt("version_code", 0);
    }

    public static void setVersionCode(Context context, final int code) {
        ScenePrefs.get(context, "ad_unlock")
                .edit().putInt("version_code", code).apply();
    }

    /**
     * Example key for AUTO_KILL_APP: "unlocked_autokill". Returns false when the key is absent.
     */
    public static boolean isFeatureUnlocked(Context context, final UnlockFeature feature) {
        return ScenePrefs.get(context, "ad_unlock")
                .getBoolean("unlocked_" + feature.key, false);
    }

    public static void setFeatureUnlocked(Context context, final UnlockFeature feature, final boolean unlocked) {
        ScenePrefs.get(context, "ad_unlock")
                .edit().putBoolean("unlocked_" + feature.key, unlocked).apply();
    }

    public static boolean isFeatureEnabled(Context context, final UnlockFeature feature) {
        return ScenePrefs.get(context, "ad_unlock")
                .getBoolean("enable_" + feature.key, false);
    }

    public static void setFeatureEnabled(Context context, final UnlockFeature feature, final boolean enable) {
        ScenePrefs.get(context, "ad_unlock")
                .edit().putBoolean("enable_" + feature.key, enable).apply();
    }

    /**
     * Returns 0 if recordEnableTime was never called for this feature.
     */
    public static long getEnableTime(Context context, final UnlockFeature feature) {
        return ScenePrefs.get(context, "ad_unlock")
                .getLong("enable_time_" + feature.key, 0);
    }

    public static void recordEnableTime(Context context, final UnlockFeature feature) {
        long enableTime = System.currentTimeMillis();
        ScenePrefs.get(context, "ad_unlock")
                .edit().putLong("enable_time_" + feature.key, enableTime).apply();
    }

    public static void recordAdClickTime(Context context, final UnlockFeature feature) {
        long clickTime = System.currentTimeMillis();
        ScenePrefs.get(context, "ad_unlock")
                .edit().putLong("ad_click_time_" + feature.key, clickTime).apply();
    }

    /**
     * Returns 0 when there was never a click, which makes the 24 hour check in onPackageInstalled
     * fail.
     */
    public static long getAdClickTime(Context context, final UnlockFeature feature) {
        return ScenePrefs.get(context, "ad_unlock")
                .getLong("ad_click_time_" + feature.key, 0);
    }


    public static void setAdClickPkg(Context context, final UnlockFeature feature, final String packageName) {
        ScenePrefs.get(context, "ad_unlock")
                .edit().putString("ad_click_pkg_" + feature.key, packageName).apply();

    }

    /**
     * Returns "" when no click is recorded, so a real installed package name never matches it.
     */
    public static String getAdClickPkg(Context context, final UnlockFeature feature) {
        return ScenePrefs.get(context, "ad_unlock")
                .getString("ad_click_pkg_" + feature.key, "");
    }

    public static void setAdClickFrom(Context context, final UnlockFeature feature, final String from) {
        ScenePrefs.get(context, "ad_unlock")
                .edit().putString("ad_click_from_" + feature.key, from).apply();
    }

    /**
     * The "unknow" default is the same value that resetExpiredUnlocks writes, so a missing key and
     * a reset key look alike.
     */
    public static String getAdClickFrom(Context context, final UnlockFeature feature) {
        return ScenePrefs.get(context, "ad_unlock")
                .getString("ad_click_from_" + feature.key, "unknow");
    }

    public static void setAdClickChannel(Context context, final UnlockFeature feature, final String channel) {
        ScenePrefs.get(context, "ad_unlock")
                .edit().putString("ad_click_channel_" + feature.key, channel).apply();
    }

    public static String getAdClickChannel(Context context, final UnlockFeature feature) {
        return ScenePrefs.get(context, "ad_unlock")
                .getString("ad_click_channel_" + feature.key, "unknow");
    }


    /**
     * preloadAd and checkCanShowAd read this value for AUTO_KILL_APP only, whatever feature was
     * shown.
     */
    public static void recordLastShowTime(Context context, final UnlockFeature feature) {
        long showTime = System.currentTimeMillis();
        ScenePrefs.get(context, "ad_unlock")
                .edit().putLong("last_show_" + feature.key, showTime).apply();
    }

    public static long getLastShowTime(Context context, final UnlockFeature feature) {
        return ScenePrefs.get(context, "ad_unlock")
                .getLong("last_show_" + feature.key, 0);
    }

    /**
     * Each report method builds a small JSON with the feature key, from and channel. A
     * JSONException is only printed, so reporting never throws to the caller.
     */
    public static void reportAdShow(Context context, UnlockFeature feature, final String from, final String channel) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("feature", feature.key);
            jsonObject.put("from", from);
            jsonObject.put("channel", channel);
            Analytics.getInstance(context).report("ds_unlockadsh", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAdClick(Context context, UnlockFeature feature, final String from, final String channel) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("feature", feature.key);
            jsonObject.put("from", from);
            jsonObject.put("channel", channel);
            Analytics.getInstance(context).report("ds_unlockadcl", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void reportUnlockShow(Context context, UnlockFeature feature, String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("feature", feature.key);
            jsonObject.put("from", from);
            Analytics.getInstance(context).report("ds_unlocksh", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportUnlockClick(Context context, UnlockFeature feature, String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("feature", feature.key);
            jsonObject.put("from", from);
            Analytics.getInstance(context).report("ds_unlockcl", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportAdInstall(Context context, UnlockFeature feature, String from, String channel) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("feature", feature.key);
            jsonObject.put("from", from);
            jsonObject.put("channel", channel);
            Analytics.getInstance(context).report("ds_unlockadins", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * checkCanShowAd uses the codes 1 for no network, 2 for no ads and 3 for the interval not yet
     * passed, always with from "scard".
     */
    public static void reportShowFailed(Context context, String from, int errorCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", from);
            jsonObject.put("reason", errorCode);
            Analytics.getInstance(context).report("ds_adunlockshfl", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in order and the first one that fails decides the result. Only the interval,
     * network and ad-count failures are reported, and only when needReport is set; a switch that
     * is off or a fully unlocked state is just logged. Example: intervalMinutes 30 with the last
     * show 20 minutes ago gives 20 < 30, so it reports code 3. An intervalMinutes of 0 or less
     * skips the interval check.
     */
    public static boolean checkCanShowAd(Context context, final CardPage cardPage, boolean needReport) {
        SceneConfig.AdUnlockConfig adUnlockConfig = SceneConfig.getAdUnlockConfig(context);
        final long lastAdShowTime = getLastShowTime(context, UnlockFeature.AUTO_KILL_APP);
        final long elapsedMinutes = (System.currentTimeMillis() - lastAdShowTime) / 60_000L;
        final boolean switchOn = adUnlockConfig.isEnabled(cardPage);
        boolean shouldShowAd = false;

        String errorReason = null;
        if (!switchOn) {
            errorReason = "开关为关";
        } else if (pickLockedFeature() == null) {
            errorReason = "已解锁";
        } else if (adUnlockConfig.intervalMinutes > 0 && elapsedMinutes < adUnlockConfig.intervalMinutes) {
            errorReason = "未超过间隔时间";
            if (needReport) {
                reportShowFailed(context, "scard", 3);
            }
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            errorReason = "无网";
            if (needReport) {
                reportShowFailed(context, "scard", 1);
            }
        } else {
            // The ad count is queried only after all the cheaper checks pass, and this call uses
            // the caller's context, not the application context.
            DuNativeAd duNativeAd = new DuNativeAd(context, cardPage.getAdUnlockSid());
            int adCount = duNativeAd.getTotal();
            if (adCount > 0) {
                shouldShowAd = true;
            } else {
                errorReason = "无广告";
                if (needReport) {
                    reportShowFailed(context, "scard", 2);
                }
            }
        }
        if (!shouldShowAd) {
            DebugLog.log("AdUnlock", "AdUnlock cannot show reason:" + errorReason);
        }
        return shouldShowAd;
    }
}
