/*
 * Records landing page analytics for each scene type. The show, bottom-button click and back-click
 * methods each send the scene's key as a single value under their own event name. The stay-time
 * method sends the key and the elapsed value together as one JSON object. logEnabled controls the
 * debug logging.
 */
package com.duapps.stats;

import android.content.Context;

import com.duapps.utils.Analytics;
import com.duapps.utils.DebugLog;
import com.duapps.scene.SceneType;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingPageStats {
    /**
     * Read once when the class loads, so a later change to the debug setting does not affect these
     * logs.
     */
    public static final boolean logEnabled = DebugLog.isEnabled();

    /**
     *
     * 统计 show  数据
     */
    public static void reportShow(Context context, SceneType type) {
        // Every counter in this class uses type.key as its value, so each count can be split by
        // scene.
        Analytics.getInstance(context).recordValue("ds_show", type.key);
        if (logEnabled) {
            DebugLog.logInfo("LandingPage_Stats", "landingpage show=" + type.key);
        }
    }

    /**
     *  统计 底部按钮 点击行为 数据
     */
    public static void reportBottomClick(Context context, SceneType type) {
        Analytics.getInstance(context).recordValue("ds_bottom_click", type.key);
        if (logEnabled) {
            DebugLog.logInfo("LandingPage_Stats", "landingpage btn click=" + type.key);
        }
    }

    /**
     *   记录下用户点击返回键的 数量统计
     */
    public static void reportBackClick(Context context, SceneType type) {
        // Uses the same key as the show event, so back clicks can be compared with shows for each
        // scene.
        Analytics.getInstance(context).recordValue("ds_back_click", type.key);
        if (logEnabled) {
            DebugLog.logInfo("LandingPage_Stats", "landingpage back click=" + type.key);
        }
    }

    /**
     * 统计 用户在 页面停留时间
     */
    public static void reportStayTime(Context context, SceneType type, long value) {
        // If building the JSON fails, nothing is recorded and the exception is only printed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type.key);
            // Stored as the caller passes it; this class neither converts nor checks the unit.
            jsonObject.put("live_time", value);
            Analytics.getInstance(context).record("ds_s_l_mainkey", jsonObject);
            if (logEnabled) {
                DebugLog.logInfo("LandingPage_Stats", "landingpage sceneType=" + type.key + "  页面停留时间=" + value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
