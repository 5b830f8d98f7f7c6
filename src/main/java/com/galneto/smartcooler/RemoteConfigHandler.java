/*
 * Turns remote configuration strings, keyed by the AdConstants names, into stored app settings.
 * registerListeners first subscribes one listener per key to DataPipe, then runs every handler
 * once on a background task with the value DataPipe already holds. Settings are therefore applied
 * both at startup and on each later push. Each apply handler parses its JSON value, or passes the
 * raw string on, and writes the result into the shared "smart_cooler_data_callback" preferences,
 * into SettingsStore, or into feature stores such as SplashConfig, BadgePrefs, CleanStore and the
 * scene preferences. The getters read those preferences back with the same defaults the handlers
 * write.
 */
package com.galneto.smartcooler;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galneto.cleanmaster.store.CleanStore;
import com.galneto.smartcooler.ad.AdConfigManager;
import com.galneto.smartcooler.module.badge.BadgePrefs;
import com.galneto.smartcooler.module.splash.SplashConfig;
import com.galneto.smartcooler.util.AdConstants;
import com.dianxinos.library.notify.NotifyDataPipe;
import com.duapps.configdistributestrategy.DataPipe;
import com.duapps.recommdownload.TaskExecutor;
import com.duapps.scene.ScenePrefs;
import com.duapps.scene.SceneType;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigHandler {

    /**
     * Null until registerKeyListeners runs, which sets it to dataConfigKey.
     */
    public static String cpuDataConfigKey;
    /**
     * Created when the class is first loaded, so SmartCoolerApp.getInstance() must already return
     * a usable context at that point. All the no_, rc_, mb_ and og_ settings and the ad show count
     * live in this one private file.
     */
    public static SharedPreferences prefs = SmartCoolerApp.getInstance().getSharedPreferences("smart_cooler_data_callback", Context.MODE_PRIVATE);
    /**
     * Every key below is an alias of the matching AdConstants value, so DataPipe subscriptions and
     * getData lookups use exactly the names the config source publishes.
     */
    public static final String noConfigKey = AdConstants.NO_CONFIG_KEY;
    public static final String dataConfigKey = AdConstants.DATA_CONFIG_KEY;
    public static final String adConfigKey = AdConstants.AD_CONFIG_KEY;
    public static final String extraConfigKey = AdConstants.EXTRA_CONFIG_KEY;
    public static final String pageConfigKey = AdConstants.PAGE_CONFIG_KEY;
    public static final String swipeConfigKey = AdConstants.SWIPE_CONFIG_KEY;
    public static final String cleanConfigKey = AdConstants.CLEAN_CONFIG_KEY;
    public static final String badgeConfigKey = AdConstants.BADGE_CONFIG_KEY;
    public static final String trashConfigKey = AdConstants.TRASH_CONFIG_KEY;
    public static final String tempConfigKey = AdConstants.TEMP_CONFIG_KEY;
    public static final String adShowTimesKey = AdConstants.AD_SHOW_TIMES_KEY;
    public static final String adSwitchKey = AdConstants.AD_SWITCH_KEY;
    public static final String pageKey = AdConstants.PAGE_KEY;
    public static final String swipeKey = AdConstants.SWIPE_KEY;
    public static final String recommendKey = AdConstants.RECOMMEND_KEY;
    public static final String notiKey = AdConstants.NOTI_KEY;
    public static final String ignoredKey = AdConstants.IGNORED_KEY;
    public static final String sceneConfigKey = AdConstants.SCENE_CONFIG_KEY;

    /**
     * Hands the raw string to CleanStore unparsed, without the empty check most handlers make.
     */
    private static NotifyDataPipe.DataPipeListener cleanStoreListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            CleanStore.saveConfig(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener adListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            // The updated flag is set before the new value is handed to loadConfigs, so it is
            // already true while the update runs.
            AdConfigManager.getInstance().setConfigChanged(true);
            AdConfigManager.getInstance().loadConfigs(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener noListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            applyNoConfig(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener pageConfigListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            applyPageConfig(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener swipeConfigListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            applySwipeConfig(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener emptyConfigListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            applyEmptyConfig(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener cleanConfigListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            applyCleanConfig(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener unusedConfigListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            applyUnusedConfig(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener tempListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            SettingsStore.saveCoolingThresholds(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener thresholdsListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            SettingsStore.saveCoolingThresholds(newValue);
        }
    };
    /**
     * Unlike the other listeners it is public, so other classes can reach it; the value goes to
     * applyAdShowTimes, which returns early on an empty value.
     */
    public static NotifyDataPipe.DataPipeListener adShowTimesListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String key, String value) {
            TextUtils.isEmpty(value);
            applyAdShowTimes(value);
        }
    };
    private static NotifyDataPipe.DataPipeListener badgeConfigListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            applyBadgeConfig(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener adSwitchListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            // Values for adSwitchKey are handled by the badge handler; an empty value stops here
            // before reaching it.
            if (TextUtils.isEmpty(newValue)) {
                return;
            }
            applyBadgeConfig(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener sceneListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            applySceneConfig(newValue);
        }
    };
    /**
     * These names equal the JSON field names that applyMbConfig reads, so each value is stored in
     * prefs under the same name it arrives with.
     */
    private static String mbSwitchKey = "mb_sw";
    private static String mbOrganSwitchKey = "mb_orgn_sw";
    private static String mbCountsKey = "mb_counts";
    private static String mbRecSwitchKey = "mb_rec_sw";
    private static String mbRecOrganSwitchKey = "mb_rec_organ_sw";
    private static NotifyDataPipe.DataPipeListener mbListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            applyMbConfig(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener rcListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            applyRcConfig(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener noopConfigListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            applyNoopConfig(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener totalConfigListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            applyTotalConfig(newValue);
        }
    };
    private static NotifyDataPipe.DataPipeListener notiConfigListener = new NotifyDataPipe.DataPipeListener() {
        @Override
        public void onDataArrive(String configKey, String newValue) {
            applyNotiConfig(newValue);
        }
    };

    /**
     * Subscribing before the initial fetch means a value pushed while the fetch runs still reaches
     * its listener. A handler may then run twice on the same value, which rewrites the same
     * settings.
     */
    public static void registerListeners() {
        registerKeyListeners();
        fetchConfigAsync();
    }

    /**
     * Each key is paired with the listener whose body runs the same handler that fetchConfigAsync
     * uses for that key. Each listener is named for the handler it calls, not for its key.
     */
    private static void registerKeyListeners() {
        cpuDataConfigKey = dataConfigKey;
        DataPipe.subscribe(adConfigKey, adListener);
        DataPipe.subscribe(noConfigKey, noListener);
        DataPipe.subscribe(pageConfigKey, pageConfigListener);
        DataPipe.subscribe(swipeConfigKey, swipeConfigListener);
        DataPipe.subscribe(cleanConfigKey, emptyConfigListener);
        DataPipe.subscribe(badgeConfigKey, cleanConfigListener);
        DataPipe.subscribe(trashConfigKey, unusedConfigListener);
        DataPipe.subscribe(tempConfigKey, thresholdsListener);
        DataPipe.subscribe(adShowTimesKey, adShowTimesListener);
        DataPipe.subscribe(adSwitchKey, adSwitchListener);
        DataPipe.subscribe(pageKey, mbListener);
        DataPipe.subscribe(swipeKey, rcListener);
        DataPipe.subscribe(recommendKey, noopConfigListener);
        DataPipe.subscribe(notiKey, totalConfigListener);
        DataPipe.subscribe(ignoredKey, notiConfigListener);
        DataPipe.subscribe(AdConstants.CLEAN_STORE_KEY, cleanStoreListener);
        DataPipe.subscribe(sceneConfigKey, sceneListener);
    }

    /**
     * Runs each handler once on the value DataPipe.getData returns for its key. Every handler ignores an
     * empty value, so keys with nothing stored leave the current settings untouched.
     */
    private static void fetchConfigAsync() {
        // Runs off the calling thread, so registerListeners returns before any stored setting has
        // been refreshed.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike adListener, this startup load does not set the config-changed flag on
                // AdConfigManager.
                AdConfigManager.getInstance().loadConfigs(DataPipe.getData(adConfigKey));
                applyNoConfig(DataPipe.getData(noConfigKey));
                applyPageConfig(DataPipe.getData(pageConfigKey));
                applySwipeConfig(DataPipe.getData(swipeConfigKey));
                applyEmptyConfig(DataPipe.getData(cleanConfigKey));
                applyCleanConfig(DataPipe.getData(badgeConfigKey));
                applyUnusedConfig(DataPipe.getData(trashConfigKey));
                SettingsStore.saveCoolingThresholds(DataPipe.getData(tempConfigKey));
                applyAdShowTimes(DataPipe.getData(adShowTimesKey));
                applyBadgeConfig(DataPipe.getData(adSwitchKey));
                applyMbConfig(DataPipe.getData(pageKey));
                applyRcConfig(DataPipe.getData(swipeKey));
                applyNoopConfig(DataPipe.getData(recommendKey));
                applyTotalConfig(DataPipe.getData(notiKey));
                applyNotiConfig(DataPipe.getData(ignoredKey));

                // The clean-store key is read from the AdConstants value directly, because no
                // alias field exists for it.
                CleanStore.saveConfig(DataPipe.getData(AdConstants.CLEAN_STORE_KEY));
                applySceneConfig(DataPipe.getData(sceneConfigKey));
            }
        });
    }

    /**
     * An empty value leaves the settings untouched and skips reportNoConfig. Malformed JSON writes
     * nothing, yet reportNoConfig still runs on the stored values.
     */
    private static void applyNoConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            // optX supplies the default for any missing field, so a payload that carries only some
            // fields resets every other no_ setting to its default. For example,
            // {"no_switch":true} also stores no_show_limit as 4.
            prefs.edit().putBoolean("no_switch", json.optBoolean("no_switch", false))
                    .putInt("no_interval_time", json.optInt("no_interval_time", 6))
                    .putInt("no_show_limit", json.optInt("no_show_limit", 4))
                    .putInt("no_pro_time", json.optInt("no_pro_time", 24))


                    .putBoolean("no_org_switch", json.optBoolean("no_org_switch", false))
                    .putInt("no_org_interval_time", json.optInt("no_org_interval_time", 6))
                    .putInt("no_org_show_limit", json.optInt("no_org_show_limit", 0))
                    .putInt("no_org_pro_time", json.optInt("no_org_pro_time", 24))

                    .putLong("no_stamp", json.optLong("no_stamp", 1497521898000L))

                    .putBoolean("no_switch_new", json.optBoolean("no_switch_new", false))
                    .putBoolean("no_org_switch_new", json.optBoolean("no_org_switch_new", false))
                    .apply();
        } catch (JSONException e) {
        }
        // SharedPreferences.apply updates the in-memory values at once, so the reads in
        // reportNoConfig already see the values just written.
        reportNoConfig();
    }

    // Builds the effective notification settings; the result is not used further.
    private static void reportNoConfig() {
        JSONObject json = new JSONObject();
        try {
            json.put("no_interval_time", prefs.getInt("no_interval_time", 6))
                    .put("no_show_limit", prefs.getInt("no_show_limit", 4))
                    .put("no_pro_time", prefs.getInt("no_pro_time", 24))

                    .put("no_org_interval_time", prefs.getInt("no_org_interval_time", 6))
                    .put("no_org_show_limit", prefs.getInt("no_org_show_limit", 0))
                    .put("no_org_pro_time", prefs.getInt("no_org_pro_time", 24));
            // The install time is compared with the stored stamp. If install time is 1000 and
            // no_stamp is 2000, the older no_switch and no_org_switch are chosen; with an install
            // time of 3000, the _new switches are chosen.
            if (SettingsStore.getInstallTime() < prefs.getLong("no_stamp", 1497521898000L)) {
                json.put("no_switch", prefs.getBoolean("no_switch", false))
                        .put("no_org_switch", prefs.getBoolean("no_org_switch", false));
            } else {
                json.put("no_switch", prefs.getBoolean("no_switch_new", false))
                        .put("no_org_switch", prefs.getBoolean("no_org_switch_new", false));
            }
        } catch (JSONException e) {
            // ignored
        }
    }

    private static void applyPageConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The same raw string goes to both SplashConfig stores, which pick out their own parts.
        SplashConfig.saveAdConfig(value);
        SplashConfig.saveSelfConfig(value);
    }

    private static void applySwipeConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // Only this constructor can throw here, because optX never does. Either every setter
            // below runs, with defaults for absent fields, or none does.
            JSONObject json = new JSONObject(value);

            // The second argument is true for the organ fields and false for the not_organ ones;
            // the third is true for the _new variants. Together the four calls cover each
            // combination once.
            SettingsStore.setOrganSwitch("swipe", true, false, json.optBoolean("organ_switch", false));
            SettingsStore.setOrganSwitch("swipe", false, false, json.optBoolean("not_organ_switch", false));

            SettingsStore.setOrganSwitch("swipe", true, true, json.optBoolean("organ_switch_new", false));
            SettingsStore.setOrganSwitch("swipe", false, true, json.optBoolean("not_organ_switch_new", false));

            SettingsStore.setTimestampFor("swipe", json.optLong("timestamp", 0));

            // Stored even when the payload omits it, as 6.
            SettingsStore.setSwipeProtectTime(json.optInt("open_pro_time", 6));

            SettingsStore.setOldOrg(json.optBoolean("f_old_org", true));
            SettingsStore.setOldNorg(json.optBoolean("f_old_norg", true));
            SettingsStore.setFStamp(json.optLong("f_stamp", -58664419543000l));
            SettingsStore.setFProTime(json.optInt("f_pro_time", 24));
            SettingsStore.setAdShowCount(json.optLong("f_ad_s_count", 0l));
            SettingsStore.setNewOrg(json.optBoolean("f_new_org", false));
            SettingsStore.setNewNorg(json.optBoolean("f_new_norg", false));

        } catch (JSONException e) {

        }
    }

    private static void applyEmptyConfig(String value) {

    }

    private static void applyCleanConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The raw string is stored first, then a delayed refresh is posted, so the refresh reads
        // the new value.
        SettingsStore.setFloatSearch(value);
        SettingsStore.postDelayedRefresh();
    }

    private static void applyUnusedConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
    }

    private static void applyAdShowTimes(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            // A payload without "showtimes" stores 999, the same value getAdShowTimes returns when
            // nothing was ever stored.
            prefs.edit().putInt("result_ad_configshowtimes", json.optInt("showtimes", 999)).apply();
        } catch (JSONException e) {
        }
    }

    public static int getAdShowTimes() {
        return prefs.getInt("result_ad_configshowtimes", 999);
    }

    public static void applyBadgeConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            BadgePrefs.setSwitchOn(json.optBoolean("switch", false));
            // The value is given in hours and stored in milliseconds: the default 4 becomes 4 × 60
            // × 60 × 1000 = 14,400,000. optLong makes this long arithmetic, so large hour counts
            // do not overflow int.
            BadgePrefs.setIntervalTime(json.optLong("interval_time", 4) * 60 * 60 * 1000);
        } catch (JSONException e) {

        }
    }

    public static void applyMbConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // The strict getBoolean and getInt throw when any of the five fields is missing or the
            // wrong type. apply is then never reached, so the edit is all-or-nothing.
            JSONObject json = new JSONObject(value);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(mbSwitchKey, json.getBoolean("mb_sw"));
            edit.putBoolean(mbOrganSwitchKey, json.getBoolean("mb_orgn_sw"));
            edit.putInt(mbCountsKey, json.getInt("mb_counts"));
            edit.putBoolean(mbRecSwitchKey, json.getBoolean("mb_rec_sw"));
            edit.putBoolean(mbRecOrganSwitchKey, json.getBoolean("mb_rec_organ_sw"));
            edit.apply();
        } catch (JSONException e) {

        }
    }

    /**
     * {
     * "rc_sw": false,
     * "rc_max_show": 3,
     * "rc_no_org_sw": false,
     * "rc_inter_hour": 12
     * }
     */
    private static void applyRcConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            // Each default here matches the one used by the getters below, so an absent field and
            // a never-received config read the same.
            prefs.edit()
                    .putBoolean("rc_sw", json.optBoolean("rc_sw", false))
                    .putInt("rc_max_show", json.optInt("rc_max_show", 3))
                    .putBoolean("rc_no_org_sw", json.optBoolean("rc_no_org_sw", false))
                    .putInt("rc_inter_hour", json.optInt("rc_inter_hour", 12))
                    .apply();
        } catch (JSONException e) {
            return;
        }
    }

    public static int getRcMaxShow() {
        return prefs.getInt("rc_max_show", 3);
    }

    public static boolean isRcEnabled() {
        // The user class picks the switch: organ users read rc_sw, all others read rc_no_org_sw.
        // Both default to false, so the feature is off until a config turns it on.
        if (SettingsStore.isOrganUserWithFallback()) {
            return prefs.getBoolean("rc_sw", false);
        } else {
            return prefs.getBoolean("rc_no_org_sw", false);
        }
    }

    public static int getRcInterHour() {
        return prefs.getInt("rc_inter_hour", 12);
    }

    /**
     * The scene and result-page switches, stored in "ds_scene_config" under the names their readers
     * use: booleans and ints as such, each scene's object as the JSON text under its scene key.
     * Empty or malformed input changes nothing.
     */
    private static void applySceneConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            SharedPreferences.Editor editor = ScenePrefs.get(SmartCoolerApp.getInstance(), "ds_scene_config").edit();
            // JSONObject.get cannot fail for a key taken from keys(), so the loop only stops early
            // if the JSON itself was malformed.
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object item = json.get(key);
                if (item instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) item);
                } else if (item instanceof Integer) {
                    editor.putInt(key, (Integer) item);
                } else if (item instanceof JSONObject && SceneType.getTypeByKey(key) != null) {
                    editor.putString(key, item.toString());
                }
            }
            editor.apply();
        } catch (JSONException e) {
        }
    }

    private static void applyNoopConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
    }

    private static void applyTrashConfig(JSONObject value) {
        // Each setter takes its default when the field is absent, so {} turns the trash
        // notification off with interval 6 and amount 300.
        if (value != null) {
            {
                SettingsStore.setTrashNotifySwitch(value.optBoolean("switch", false));
                SettingsStore.setTrashNotifyInterval(value.optLong("interval", 6));
                SettingsStore.setTrashNotifyTrashAmount(value.optLong("trash_amount", 300));
            }
        }
    }

    /**
     * Same pattern as applyTrashConfig: the switch is off by default, with interval 6 and app
     * count 3.
     */
    private static void applyTempConfig(JSONObject value) {
        if (value != null) {
            SettingsStore.setTempAbSwitch(value.optBoolean("switch", false));
            SettingsStore.setTempAbInterval(value.optLong("interval", 6));
            SettingsStore.setTempAbNum(value.optInt("app_num", 3));
        }
    }

    private static void applyTotalConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            // getJSONObject throws when "total" is missing or not an object, and then nothing in
            // this method is applied.
            JSONObject total = json.getJSONObject("total");
            if (total != null) {
                // These setters write one at a time, so they take effect even if a later section
                // throws.
                SettingsStore.setNotifySwitch(total.optBoolean("switch", false));
                SettingsStore.setNotifyInterval(total.optLong("interval", 3));
                SettingsStore.setNotifyPro(total.optInt("protect_time", 3));
            }

            // Sections are applied in order, and a missing "trash" throws before temp is read. For
            // {"total":{},"temp":{}}, total is applied while temp is skipped.
            applyTrashConfig(json.getJSONObject("trash"));
            applyTempConfig(json.getJSONObject("temp"));
        } catch (JSONException e) {
        }
    }

    private static void applyNotiConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            // The "noti", "saver" and "float" sections are required: if any one is absent, the
            // exception skips editor.apply and none of the og_ values are written.
            JSONObject noti = json.getJSONObject("noti");
            SharedPreferences.Editor editor = prefs.edit();
            if (noti != null) {
                // Each section stores five values under og_<section>_: a time and four switches
                // for the plain, org, new and org-new cases, each defaulting to false.
                editor.putLong("og_noti_time", noti.optLong("time", -30610252800000L));
                editor.putBoolean("og_noti_sw", noti.optBoolean("sw", false));
                editor.putBoolean("og_noti_sw_org", noti.optBoolean("sw_org", false));
                editor.putBoolean("og_noti_sw_new", noti.optBoolean("sw_new", false));
                editor.putBoolean("og_noti_sw_org_new", noti.optBoolean("sw_org_new", false));
            }

            JSONObject saver = json.getJSONObject("saver");
            if (saver != null) {
                editor.putLong("og_saver_time", saver.optLong("time", -30610252800000L));
                editor.putBoolean("og_saver_sw", saver.optBoolean("sw", false));
                editor.putBoolean("og_saver_sw_org", saver.optBoolean("sw_org", false));
                editor.putBoolean("og_saver_sw_new", saver.optBoolean("sw_new", false));
                editor.putBoolean("og_saver_sw_org_new", saver.optBoolean("sw_org_new", false));
            }

            JSONObject floater = json.getJSONObject("float");
            if (floater != null) {
                editor.putLong("og_float_time", floater.optLong("time", -30610252800000L));
                editor.putBoolean("og_float_sw", floater.optBoolean("sw", false));
                editor.putBoolean("og_float_sw_org", floater.optBoolean("sw_org", false));
                editor.putBoolean("og_float_sw_new", floater.optBoolean("sw_new", false));
                editor.putBoolean("og_float_sw_org_new", floater.optBoolean("sw_org_new", false));
            }

            // optJSONObject returns null rather than throwing, so "clean" is optional; when it is
            // absent, the stored og_clean_ values stay as they were.
            JSONObject cleaner = json.optJSONObject("clean");

            if (cleaner != null) {
                editor.putLong("og_clean_time", cleaner.optLong("time", -30610252800000L));
                editor.putBoolean("og_clean_sw", cleaner.optBoolean("sw", false));
                editor.putBoolean("og_clean_sw_org", cleaner.optBoolean("sw_org", false));
                editor.putBoolean("og_clean_sw_new", cleaner.optBoolean("sw_new", false));
                editor.putBoolean("og_clean_sw_org_new", cleaner.optBoolean("sw_org_new", false));
            }

            // All sections are committed together in one batch, so readers see either the old og_
            // values or the new ones.
            editor.apply();
        } catch (JSONException e) {

        }
    }
}
