/*
 * Keeps the launcher badge switch, check interval, badge state and two timestamps in the private
 * badge_config preferences, and reads them back with fixed defaults. Each setter writes with
 * apply, so the next read sees the value at once while the disk write finishes in the background.
 * BadgeScheduler and its check task use these values to decide when to check and when to badge.
 */
package com.galneto.smartcooler.module.badge;

import android.content.Context;
import android.content.SharedPreferences;

import com.galneto.smartcooler.SmartCoolerApp;

public class BadgePrefs {

    private static final String KEY_SWITCH = "switch";
    private static final String KEY_INTERVAL_TIME ="interval_time";
    private static final String KEY_ICON_ISRED = "icon_isred";
    private static final String KEY_LAST_BADGE_DISMISS = "last_badge_dismiss";
    private static final String KEY_LAST_BADGE_CHECK = "last_badge_check";


    private static SharedPreferences getPrefs(){
        return SmartCoolerApp.getInstance().getSharedPreferences("badge_config", Context.MODE_PRIVATE);
    }

    /**
     * 开关，目前只有开和关
     */
    public static void setSwitchOn(boolean on){
        SharedPreferences preferences = getPrefs();
        preferences.edit().putBoolean(KEY_SWITCH, on).apply();
    }

    public static boolean isSwitchOn(){
        SharedPreferences preferences = getPrefs();
        // The badge is off until it is switched on.
        return preferences.getBoolean(KEY_SWITCH, false);
    }

    /**
     * 设置检测间隔
     * @param time
     */
    public static void setIntervalTime(long time){
        SharedPreferences preferences = getPrefs();
        preferences.edit().putLong(KEY_INTERVAL_TIME, time).apply();
    }

    public static long getIntervalTime(){
        SharedPreferences preferences = getPrefs();
        // The default is 14400000 ms, which is 4 hours.
        return preferences.getLong(KEY_INTERVAL_TIME, 14400000L);
    }

    /**
     * icon红点是否已展示
     * @return
     */
    public static boolean isIconRed(){
        SharedPreferences preferences = getPrefs();
        return preferences.getBoolean(KEY_ICON_ISRED, false);
    }

    public static void setIconRed(boolean red){
        SharedPreferences preferences = getPrefs();
        preferences.edit().putBoolean(KEY_ICON_ISRED, red).apply();
    }


    /**
     * 标记上次红点不再提醒的时间
     * @param time
     */
    public static void setLastBadgeDismiss(long time){
        SharedPreferences preferences = getPrefs();
        preferences.edit().putLong(KEY_LAST_BADGE_DISMISS, time).apply();
    }

    public static long getLastBadgeDismiss(){
        SharedPreferences preferences = getPrefs();
        // A default of 0 puts the dismiss time far in the past, so no wait applies until a dismiss
        // is recorded.
        return preferences.getLong(KEY_LAST_BADGE_DISMISS, 0);
    }

    /**
     * 记录上次检测时间
     */
    public static void setLastBadgeCheck(long time){
        SharedPreferences preferences = getPrefs();
        preferences.edit().putLong(KEY_LAST_BADGE_CHECK, time).apply();
    }

    public static long getLastBadgeCheck(){
        SharedPreferences preferences = getPrefs();
        // With no recorded check, the default is the current time, so the scheduler treats a check
        // as having just happened and waits the full 20 minutes.
        return preferences.getLong(KEY_LAST_BADGE_CHECK, System.currentTimeMillis());
    }

}
