/*
 * Saves the splash settings received as JSON text, plus the raw ad config, in the private
 * splash_config_self preferences and reads them back. The getters' defaults match the parse
 * defaults: switch on and a 1500 ms show time.
 */
package com.galneto.smartcooler.module.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashConfig {
    /**
     * @param content json格式
     *             {"sp_self_switch":true, "sp_self_show_time":1500}
     */
    public static void saveSelfConfig(String content) {
        // Null or empty content leaves the stored settings unchanged.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(content);
            boolean showSelf = json.optBoolean("sp_self_switch", true);
            long showTime = json.optLong("sp_self_show_time", 1500);

            SharedPreferences preferences = SmartCoolerApp.getInstance().getSharedPreferences("splash_config_self", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("sp_self_switch", showSelf);
            // A negative show time keeps the previously stored time, but the switch is still
            // saved.
            if (showTime >= 0) {
                editor.putLong("sp_self_show_time", showTime);
            }
            editor.apply();
        } catch (JSONException e) {
            Logger.error("SplashConfig", e.getMessage());
        }

    }

    /**
     * 保存广告配置信息
     */
    public static void saveAdConfig(String content) {
        SharedPreferences preferences = SmartCoolerApp.getInstance().getSharedPreferences("splash_config_self", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Stored as the raw string without parsing, in the same preferences file as the splash
        // settings.
        editor.putString("sp_ad_config", content);
        editor.apply();
    }


    public static boolean isSelfSwitchOn(){
        SharedPreferences preferences = SmartCoolerApp.getInstance().getSharedPreferences("splash_config_self", Context.MODE_PRIVATE);
        return preferences.getBoolean("sp_self_switch", true);
    }

    public static long getSelfShowTime(){
        SharedPreferences preferences = SmartCoolerApp.getInstance().getSharedPreferences("splash_config_self", Context.MODE_PRIVATE);
        return preferences.getLong("sp_self_show_time", 1500);
    }
}
