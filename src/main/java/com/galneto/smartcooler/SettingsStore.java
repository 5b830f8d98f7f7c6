/*
 * Keeps the app's settings, flags, counters and timestamps as static accessors over one private
 * SharedPreferences file reached through SmartCoolerApp. Every write goes through apply, so the
 * next getter sees the new value at once while the disk write finishes in the background. Most
 * methods are plain get/set pairs. Some turn stored values into decisions: cooling thresholds and
 * the white list are parsed from JSON strings before they are stored, and shouldSendClassificate
 * and getResultPageAdShowTimes change state as a side effect of reading. shouldNotifyNow chains
 * the notify switch, the activity window from isActiveWithinHours and the notify interval, and
 * write-once values such as install and active time use contains so that later calls keep the
 * first value.
 */
package com.galneto.smartcooler;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galneto.smartcooler.util.DateUtils;
import com.galneto.smartcooler.util.Delays;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members; all state lives in the preferences file, not in instances.
 */
public class SettingsStore {

    /**
     * All keys in this class live in the same "global_config" file, so key names must not collide.
     */
    private static SharedPreferences getPrefs() {
        // Looked up on every call rather than cached, so SmartCoolerApp.getInstance must return a
        // usable context before any accessor runs.
        return SmartCoolerApp.getInstance().getSharedPreferences("global_config", Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue until setVersionCode has stored a value in this file.
     */
    public static int getVersionCode(int defaultValue) {
        return getPrefs().getInt("_version_code", defaultValue);
    }

    public static void setVersionCode(int versionCode) {
        getPrefs().edit().putInt("_version_code", versionCode).apply();
    }

    public static void setUserState(int state) {
        getPrefs().edit().putInt("user_state", state).apply();
    }

    public static int getUserState() {
        // The default -1 means no state is stored yet, so isUserStateZero and isActiveWithinHours
        // stay false until setUserState(0) is called.
        return getPrefs().getInt("user_state", -1);
    }

    public static boolean isUserStateZero() {
        return getUserState() == 0;
    }

    public static String getRr() {
        // Returns an empty string, not null, when nothing is stored.
        return getPrefs().getString("rr", "");
    }

    public static void setRr(String referrer) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString("rr", referrer);
        edit.apply();
    }

    public static long getInstallTime() {
        return getPrefs().getLong("install_time", 0);
    }

    public static void recordInstallTime() {
        SharedPreferences prefs = getPrefs();
        // Only the first call stores a time, and later calls keep it; getInstallTime returns 0
        // until then.
        if (!prefs.contains("install_time")) {
            prefs.edit().putLong("install_time", System.currentTimeMillis()).apply();
        }
    }

    public static String getStag(Context context) {
        // Returns null, not an empty string, when no tag has been stored.
        return getPrefs().getString("stag", null);
    }

    public static void setStag(Context context, String tag) {
        getPrefs().edit().putString("stag", tag).apply();
    }

    public static boolean isOrganUserWithFallback() {
        // Whether the cl_organ_user key exists, not its value, picks the source: once
        // setClOrganUser has run, organ_user is ignored even if it is written later. Both keys
        // default to true.
        if (getPrefs().contains("cl_organ_user")) {
            return isClOrganUser();
        }
        return isOrganUser();
    }

    public static void setOrganUser(boolean organic) {
        getPrefs().edit().putBoolean("organ_user", organic).apply();
    }

    public static void setClOrganUser(boolean organic, String channel) {
        // The flag and the channel go through one editor, so they are applied together.
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("cl_organ_user", organic);
        edit.putString("cl_chan", channel);
        edit.apply();
    }

    public static String getClChan() {
        // Stays null until setClOrganUser has run.
        return getPrefs().getString("cl_chan", null);
    }

    public static boolean isClOrganUser() {
        return getPrefs().getBoolean("cl_organ_user", true);
    }

    public static boolean isOrganUser() {
        return getPrefs().getBoolean("organ_user", true);
    }

    public static void setTimestampFor(String name, long timestamp) {
        // The key is name plus "_timestamp", for example "f" writes "f_timestamp", so name must
        // not form a key already used in this file.
        getPrefs().edit().putLong(name + "_timestamp", timestamp).apply();
    }

    /**
     * Builds the key as prefix + "_new_" or "_old_" + "organ_switch" or "not_organ_switch". For
     * example, ("x", false, true, v) writes "x_new_not_organ_switch" = v.
     */
    public static void setOrganSwitch(String prefix, boolean organ, boolean isNew, boolean on) {
        String key;
        if (isNew) {
            key = prefix + "_new_";
        } else {
            key = prefix + "_old_";
        }
        if (organ) {
            key = key + "organ_switch";
        } else {
            key = key + "not_organ_switch";
        }
        getPrefs().edit().putBoolean(key, on).apply();
    }

    public static void setOldOrg(boolean on) {
        getPrefs().edit().putBoolean("f_old_org", on).apply();
    }

    public static void setOldNorg(boolean on) {
        getPrefs().edit().putBoolean("f_old_norg", on).apply();
    }

    public static void setFStamp(long stamp) {
        getPrefs().edit().putLong("f_stamp", stamp).apply();
    }

    public static void setFProTime(int proTime) {
        getPrefs().edit().putInt("f_pro_time", proTime).apply();
    }

    public static void setAdShowCount(long count) {
        getPrefs().edit().putLong("f_ad_s_count", count).apply();
    }

    public static void setNewOrg(boolean on) {
        getPrefs().edit().putBoolean("f_new_org", on).apply();
    }

    public static void setNewNorg(boolean on) {
        getPrefs().edit().putBoolean("f_new_norg", on).apply();
    }

    public static void setSwipeProtectTime(int protectTime) {
        getPrefs().edit().putInt("swipe_protect_time", protectTime).apply();
    }

    public static void setFloatSearch(String config) {
        getPrefs().edit().putString("float_search", config).apply();
    }

    /**
     * Runs refresh later through SmartCoolerApp.postDelayed after Delays.getDefaultDelay(), not on
     * the caller's stack.
     */
    public static void postDelayedRefresh() {
        SmartCoolerApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                SettingsStore.refresh();
            }
        }, Delays.getDefaultDelay());
    }

    private static void refresh() {
    }

    public static void setKeyReportDeepLinkCount(int count) {
        getPrefs().edit().putInt("key_report_deep_link_count", count).apply();
    }

    public static int getKeyReportDeepLinkCount() {
        return getPrefs().getInt("key_report_deep_link_count", 0);
    }

    public static void setKeyDeepLinkString(String deepLink) {
        getPrefs().edit().putString("key_deep_link_string", deepLink).apply();
    }

    public static String getKeyDeepLinkString() {
        // Returns an empty string when no deep link has been saved.
        return getPrefs().getString("key_deep_link_string", "");
    }

    public static void setKeyDeepLinkTimeNow() {
        // Stores the wall-clock time of this call; getKeyDeepLinkTime returns 0 until then.
        getPrefs().edit().putLong("key_deep_link_time", System.currentTimeMillis()).apply();
    }

    public static long getKeyDeepLinkTime() {
        return getPrefs().getLong("key_deep_link_time", 0);
    }

    public static long getCpuLastClean() {
        return getPrefs().getLong("cpu_last_clean", 0);
    }

    public static void setCpuLastClean(long time) {
        getPrefs().edit().putLong("cpu_last_clean", time).apply();
    }

    /**
     * Expects a JSON object whose "temp" and "cpu" values each hold two comma-separated integers.
     * For example, {"temp":"40,50","cpu":"60,80"} stores low temp 40, high temp 50, low cpu 60 and
     * high cpu 80. Nothing is written unless both pairs parse.
     */
    public static void saveCoolingThresholds(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                // A missing "temp" key throws JSONException, which the outer catch swallows. A
                // single value such as "45" splits into one element and fails the length check.
                String[] split = json.getString("temp").split(",");
                if (split.length != 2) {
                    return;
                }
                int lowTemp;
                int highTemp;
                try {
                    // Integer.valueOf does not trim, so "40, 50" fails on " 50" and the whole
                    // config is dropped.
                    lowTemp = Integer.valueOf(split[0]);
                    highTemp = Integer.valueOf(split[1]);
                } catch (NumberFormatException e) {
                    return;
                }
                split = json.getString("cpu").split(",");
                if (split.length != 2) {
                    return;
                }
                int lowCpu;
                int highCpu;
                try {
                    lowCpu = Integer.valueOf(split[0]);
                    highCpu = Integer.valueOf(split[1]);
                } catch (NumberFormatException e) {
                    return;
                }
                // All four limits are written in one editor so they are applied together, never
                // half old and half new.
                getPrefs().edit().putInt("cg_low_temp", lowTemp).putInt("cg_high_temp", highTemp).putInt("cg_low_cpu", lowCpu).putInt("cg_high_cpu", highCpu).apply();
            } catch (JSONException e) {
            }
        }
    }

    /**
     * These defaults hold only until saveCoolingThresholds has stored a config that parses.
     */
    public static int getCgLowTemp() {
        return getPrefs().getInt("cg_low_temp", 50);
    }

    public static int getCgHighTemp() {
        return getPrefs().getInt("cg_high_temp", 40);
    }

    public static void saveNewUserProTime(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                // getInt throws JSONException when the key is missing or can't be read as an int,
                // which leaves the earlier value in place.
                getPrefs().edit().putInt("new_user_pro_time", new JSONObject(config).getInt("new_user_pro_time")).apply();
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Every white list read and write uses this key in the shared file.
     */
    private static String whiteListKey = "white_list_key";

    /**
     * getWhiteList returns this list while no parsable list is stored.
     */
    private static final String[] whiteListPackages = new String[]{"cn.opda.a.phonoalbumshoushou", "com.baidu.browser.inter", "batterysaver.cleaner.speedbooster.taskkiller.phonecooler", "cn.jingling.motu.photowonder", "com.luckyshoppingdeal.dxls", "com.energyprotector.tool", "com.estrongs.android.pop", "cn.jingling.motu.photowonder", "com.szipcs.duprivacylock", "com.luckyshoppingdeal.dxls", "com.hiclub.global.mimic", "com.baidu.baiducamera", "com.whosthat.phone", "com.trustgo.mobile.security", "com.luckyshoppingdeal.dxls", "com.baidu.browser.inter", "com.baidu.Funnypopularvideos", "com.dulocker.lockscreen", "com.google.android.gms", "com.android.vending", "com.cpucooler.coolermaster.cooldown", "com.clean.speed.cleaner.booster.saver", "com.locker.lockscreen.batterysaver", "com.flashlight.led.hd.light.torch.free", "com.coolermaster.cpucooler.cooldown.free", "batterysaver.cleaner.speedbooster.phonecooler", "speedbooster.memorycleaner.phonecleaner.phonecooler", "speedbooster.memoryoptimizer.phonecleaner.phonecooler", "ramoptimizer.phonecleaner.memorycleaner.speedbooster", "speedtest.networksecurity.internetbooster", "com.coolitlab.instacooler", "com.clean.speed.cleaner.booster.master.device", "antivirus.mobilesecurity.antivirusfree.antivirusandroid", "com.locker.lockscreen.security", "batterysaver.cleaner.speedbooster.taskmanager.phonecooler", "tv.hiclub.live", "com.internetmaster.optimizer", "com.powersaver.phonecooler.cleaner", "com.antivirusguard.android", "com.coolkeeper.instacooler", "com.justcooler.smartcooler", "com.stayclean.junksweeper", "com.energymaster.batterysaver", "com.phonecooler.booster.electricsaver", "com.coolertech.fastcooler", "com.hispeed.aiocleaner", "com.internetanalysis.tool", "com.energysaver.tool.pro"};

    public static void setWhiteListJson(String json) {
        // Input that is null, empty, unparsable or an empty array leaves any stored list
        // unchanged.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                if (array.length() > 0) {
                    int length = array.length();
                    // every entry must be readable as a string before the list is stored
                    for (int i = 0; i < length; i++) {
                        array.getString(i);
                    }
                    // The caller's json text is stored as given, so getWhiteList parses it again
                    // on every read.
                    getPrefs().edit().putString(whiteListKey, json).apply();
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * The white list stored by setWhiteListJson, or the default one while none is stored.
     */
    public static List<String> getWhiteList() {
        String json = getPrefs().getString(whiteListKey, null);
        // Stored text that fails to parse falls through to the default list instead of raising an
        // error.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                // This branch returns a new modifiable list on each call.
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
                return list;
            } catch (JSONException e) {
            }
        }
        // Arrays.asList returns a fixed-size list backed by the static array. add or remove throws
        // UnsupportedOperationException, and set writes into the default array itself.
        return Arrays.asList(whiteListPackages);
    }

    public static long getCpuNotifiLastShowTime() {
        return getPrefs().getLong("cpu_notifi_last_show_time", 0);
    }

    public static void setCpuGuardStartFirst(boolean first) {
        getPrefs().edit().putBoolean("key_cpu_guard_start_first", first).apply();
    }

    public static boolean isCpuGuardStartFirst() {
        // Defaults to true, so any check before setCpuGuardStartFirst(false) reports a first
        // start.
        return getPrefs().getBoolean("key_cpu_guard_start_first", true);
    }

    public static boolean isCelsius() {
        // true means Celsius and false Fahrenheit; Celsius is the default.
        return getPrefs().getBoolean("celsius_fahrenheit", true);
    }

    public static void setCelsius(boolean celsius) {
        getPrefs().edit().putBoolean("celsius_fahrenheit", celsius).apply();
    }

    public static void setCpuLastScan(long time) {
        getPrefs().edit().putLong("cpu_last_scan", time).apply();
    }

    public static boolean isCpuFreeTip() {
        return getPrefs().getBoolean("is_cpu_free_tip", true);
    }

    public static void setCpuFreeTip(boolean show) {
        getPrefs().edit().putBoolean("is_cpu_free_tip", show).apply();
    }

    public static void setTempPoptipLastSt(long time) {
        // Negative times are ignored and the previous value is kept.
        if (time >= 0) {
            getPrefs().edit().putLong("key_temp_poptip_last_st", time).apply();
        }
    }

    public static long getTempPoptipLastSt() {
        return getPrefs().getLong("key_temp_poptip_last_st", 0);
    }

    /**
     * The stored value counts hours and defaults to 1, giving 3600000 ms. HOUR_IN_MILLIS is a long,
     * so large hour counts do not overflow int; for example, 1000 hours is 3600000000 ms.
     */
    public static long getTempPoptipIntervalMillis() {
        return getPrefs().getInt("key_temp_poptip_si", 1) * android.text.format.DateUtils.HOUR_IN_MILLIS;
    }

    public static long getBlLastStReportTime() {
        return getPrefs().getLong("bl_last_st_report_time", 0);
    }

    public static void setBlLastStReportTime(long time) {
        getPrefs().edit().putLong("bl_last_st_report_time", time).apply();
    }

    /**
     * Each level has its own timestamp key, so categories are throttled independently.
     * Returning true also stores the current time, which makes this a claim rather than a query: a
     * second call straight after a true result returns false.
     */
    public static boolean shouldSendClassificate(int level) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("bl_classificate_active_time");
        stringBuilder.append(level);
        String key = stringBuilder.toString();
        long currentTimeMillis = System.currentTimeMillis();
        // The default -1 marks a level that was never sent, which skips the check below and always
        // sends.
        long lastSent = getPrefs().getLong(key, -1);
        boolean send = true;
        if (lastSent >= 0) {
            long elapsed = currentTimeMillis - lastSent;
            // Sending is held back only when both hold: at most 21600000 ms (6 hours) have passed,
            // and the day starts differ by less than a day. For example, 23:00 then 01:00 the next
            // day is only 2 hours, but the day starts are a full day apart, so it sends. 08:00
            // then 15:00 on the same day is 7 hours, so it sends. 08:00 then 12:00 holds back. A
            // stored time later than now also holds back.
            if (elapsed <= 21600000 && getDayStartMillis(currentTimeMillis) - getDayStartMillis(lastSent) < android.text.format.DateUtils.DAY_IN_MILLIS) {
                send = false;
            }
        }
        if (send) {
            getPrefs().edit().putLong(key, currentTimeMillis).apply();
        }
        return send;
    }

    /**
     * The start of the time's day in the default time zone.
     */
    private static long getDayStartMillis(long time) {
        // Clearing hour, minute, second and millisecond leaves the local midnight that starts the
        // given time's day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Reading can also reset the counter. When DateUtils.isSameDay reports that the stored time
     * and now differ, now is stored and the count is set to 0, so the first call on a new day
     * returns 0.
     */
    public static int getResultPageAdShowTimes() {
        long currentTimeMillis = System.currentTimeMillis();
        long lastShowTime = getPrefs().getLong("result_page_ad_show_time", 0);
        if (!DateUtils.isSameDay(currentTimeMillis, lastShowTime)) {
            getPrefs().edit().putLong("result_page_ad_show_time", currentTimeMillis).apply();
            getPrefs().edit().putInt("result_page_ad_show_times", 0).apply();
        }
        // apply has already updated the in-memory values, so this read sees the 0 written just
        // above.
        return getPrefs().getInt("result_page_ad_show_times", 0);
    }


    public static int getMaxCpuFreq() {
        // -1 means no frequency has been stored yet.
        return getPrefs().getInt("max_cpu_freq", -1);
    }

    public static void setMaxCpuFreq(int freq) {
        getPrefs().edit().putInt("max_cpu_freq", freq).apply();
    }

    public static int getRdTimes() {
        return getPrefs().getInt("rd_times", 0);
    }

    public static void setRdTimes(int times) {
        getPrefs().edit().putInt("rd_times", times).apply();
    }

    public static long getRdLast() {
        return getPrefs().getLong("rd_last", 0);
    }

    public static void setRdLast(long time) {
        getPrefs().edit().putLong("rd_last", time).apply();
    }

    public static boolean isRdHasC() {
        return getPrefs().getBoolean("rd_has_c", false);
    }

    public static void setRdHasC(boolean flag) {
        getPrefs().edit().putBoolean("rd_has_c", flag).apply();
    }

    public static boolean isRdUnlikeC() {
        return getPrefs().getBoolean("rd_unlike_c", false);
    }

    public static void setRdUnlikeC(boolean flag) {
        getPrefs().edit().putBoolean("rd_unlike_c", flag).apply();
    }

    public static void setLastHomeShow(long time) {
        getPrefs().edit().putLong("last_home_show", time).apply();
    }

    public static long getLastHomeShow() {
        return getPrefs().getLong("last_home_show", 0);
    }

    public static void setTrashNotifySwitch(boolean on) {
        getPrefs().edit().putBoolean("trash_notify_switch", on).apply();
    }

    public static void setTrashNotifyInterval(long interval) {
        getPrefs().edit().putLong("trash_notify_interval", interval).apply();
    }

    public static void setTrashNotifyTrashAmount(long amount) {
        getPrefs().edit().putLong("trash_notify_trash_amount", amount).apply();
    }

    /**
     * Only user state 0 can count as active. When no active time is stored, getActiveTime returns
     * now, so the elapsed time is 0 and any hours above 0 gives true. When hours is 0 the result is
     * false unless the clock has moved backwards.
     */
    public static boolean isActiveWithinHours(long hours) {
        if (getUserState() == 0 && System.currentTimeMillis() - getActiveTime() < android.text.format.DateUtils.HOUR_IN_MILLIS * hours) {
            return true;
        }
        return false;
    }

    public static long getActiveTime() {
        return getPrefs().getLong("active_time", System.currentTimeMillis());
    }

    public static void initActiveTime(long time) {
        SharedPreferences prefs = getPrefs();
        // Only the first call stores a time; later calls keep the first active time.
        if (!prefs.contains("active_time")) {
            prefs.edit().putLong("active_time", time).apply();
        }
    }

    public static boolean isTempAbSwitch() {
        return getPrefs().getBoolean("temp_ab_sw", false);
    }

    public static void setTempAbSwitch(boolean on) {
        getPrefs().edit().putBoolean("temp_ab_sw", on).apply();
    }

    public static long getTempAbInterval() {
        // Defaults to 6. It is read with getLong, so it must be written as a long through
        // setTempAbInterval; an int under this key would make getLong throw ClassCastException.
        return getPrefs().getLong("temp_ab_interval", 6);
    }

    public static void setTempAbInterval(long interval) {
        getPrefs().edit().putLong("temp_ab_interval", interval).apply();
    }

    public static int getTempAbNum() {
        // Defaults to 3 until setTempAbNum is called.
        return getPrefs().getInt("temp_ab_num", 3);
    }

    public static void setTempAbNum(int num) {
        getPrefs().edit().putInt("temp_ab_num", num).apply();
    }

    public static long getTempAbLt() {
        return getPrefs().getLong("temp_ab_lt", 0);
    }

    public static void setTempAbLt(long time) {
        getPrefs().edit().putLong("temp_ab_lt", time).apply();
    }

    public static boolean isNotifySwitch() {
        return getPrefs().getBoolean("notify_sw", false);
    }

    public static void setNotifySwitch(boolean on) {
        getPrefs().edit().putBoolean("notify_sw", on).apply();
    }

    public static long getNotifyInterval() {
        // shouldNotifyNow counts this in hours; the default 3 means 10800000 ms between
        // notifications.
        return getPrefs().getLong("notify_interval", 3);
    }

    public static void setNotifyInterval(long interval) {
        getPrefs().edit().putLong("notify_interval", interval).apply();
    }

    public static int getNotifyPro() {
        // The number of hours of recent activity during which shouldNotifyNow stays quiet;
        // defaults to 3.
        return getPrefs().getInt("notify_pro", 3);
    }

    public static void setNotifyPro(int protectTime) {
        getPrefs().edit().putInt("notify_pro", protectTime).apply();
    }

    public static long getNotifyLt() {
        // Is 0 until setNotifyLt is called, so the interval check in shouldNotifyNow passes the
        // first time.
        return getPrefs().getLong("notify_lt", 0);
    }

    public static void setNotifyLt(long time) {
        getPrefs().edit().putLong("notify_lt", time).apply();
    }

    /**
     * Returns true only when all three checks pass: the switch is on, the user has not been active
     * within getNotifyPro hours, and at least getNotifyInterval hours have passed since
     * getNotifyLt. It never updates notify_lt, so callers must call setNotifyLt after notifying,
     * or it keeps returning true.
     */
    public static boolean shouldNotifyNow() {
        if (!isNotifySwitch()) {
            return false;
        }
        // isActiveWithinHours needs user state 0, so any other state passes this check. For
        // example, with pro 3 and activity 2 hours ago, 7200000 < 10800000, so this returns false.
        if (isActiveWithinHours(getNotifyPro())) {
            return false;
        }
        // For example, with interval 3 and the last notify 4 hours ago, 14400000 >= 10800000, so
        // this returns true.
        if (System.currentTimeMillis() - getNotifyLt() >= getNotifyInterval() * android.text.format.DateUtils.HOUR_IN_MILLIS) {
            return true;
        }
        return false;
    }
}
