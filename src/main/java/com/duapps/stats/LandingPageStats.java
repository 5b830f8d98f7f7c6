package com.duapps.stats;

import android.content.Context;

import com.duapps.utils.Analytics;
import com.duapps.utils.DebugLog;
import com.duapps.scene.SceneType;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingPageStats {
    public static final boolean logEnabled = DebugLog.isEnabled();

    /**
     *
     * 统计 show  数据
     */
    public static void reportShow(Context context, SceneType key) {
        Analytics.getInstance(context).recordValue("ds_show", key.key);
        if (logEnabled) {
            DebugLog.logInfo("LandingPage_Stats", "landingpage show=" + key.key);
        }
    }

    /**
     *  统计 底部按钮 点击行为 数据
     */
    public static void reportBottomClick(Context context, SceneType key) {
        Analytics.getInstance(context).recordValue("ds_bottom_click", key.key);
        if (logEnabled) {
            DebugLog.logInfo("LandingPage_Stats", "landingpage btn click=" + key.key);
        }
    }

    /**
     *   记录下用户点击返回键的 数量统计
     */
    public static void reportBackClick(Context context, SceneType key) {
        Analytics.getInstance(context).recordValue("ds_back_click", key.key);
        if (logEnabled) {
            DebugLog.logInfo("LandingPage_Stats", "landingpage back click=" + key.key);
        }
    }

    /**
     * 统计 用户在 页面停留时间
     */
    public static void reportStayTime(Context context, SceneType key, long value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", key.key);
            jsonObject.put("live_time", value);
            Analytics.getInstance(context).record("ds_s_l_mainkey", jsonObject);
            if (logEnabled) {
                DebugLog.logInfo("LandingPage_Stats", "landingpage sceneType=" + key.key + "  页面停留时间=" + value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
