/*
 * Base class that runs a fixed chain of gates before a scene is shown and leaves the
 * scene-specific parts to subclasses. checkAndShow stops at the first gate that fails, and only
 * when every gate passes does it call the subclass's show, which decides whether to build a
 * notification. Subclasses must assign config in their constructors, because the interval gate
 * reads it.
 */
package com.duapps.scene.check;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.duapps.utils.DebugLog;
import com.duapps.utils.NetworkUtils;
import com.duapps.scene.MemoryUtils;
import com.duapps.scene.SceneManager;
import com.duapps.scene.SceneStorage;
import com.duapps.scene.SceneType;
import com.duapps.scene.SceneUtils;
import com.duapps.scene.SceneUtils.SceneConfig;

/**
 * 场景化具体实现
 */
public abstract class SceneChecker {
    /**
     * Read once when the class loads, so the value is fixed for the life of the process.
     */
    protected static final boolean debug = DebugLog.isEnabled();
    /**
     * Assigned by each subclass constructor; it must be non-null before checkAndShow runs.
     */
    public SceneConfig config;

    /**
     * 获取场景化类型
     *
     * @return 场景化类型
     */
    public abstract SceneType getType();

    /**
     * 场景判断，依次进行以下判断：
     * 1. 场景化检测是否已经停止
     * 2. 网络是否可用
     * 3. passesCountCheck 根据出现场景的次数统计判断
     * 4. isIntervalPassed 是否在2次展示的间隔中内
     * 5. passesThresholdCheck  判断是否到达了临界点
     *
     * @param data    传递的一些参数
     */
    public void checkAndShow(Context context, Bundle data) {
        // The stopped state is ignored for the scene type that MemoryUtils.getSceneType returns,
        // so that one scene is still checked after SceneManager stops.
        if (getType() != MemoryUtils.getSceneType(context) && SceneManager.getInstance().isStopped()) {
            if (debug) {
                DebugLog.print("DuScene", "场景化检测已经停止，跳过检查任务 " + getType());
            }
            return;
        }

        // 先判断网络
        boolean networkAble = NetworkUtils.isNetworkAvailable(context);
        if (!networkAble) {
            if (debug) {
                log("网络不可用，检查失败 " + getType());
            }
            return;
        }

        // Count and threshold failures return without writing a log line in this method.
        boolean countSuccess = SceneUtils.passesCountCheck(context, getType());
        if (!countSuccess) {
            return;
        }

        boolean intervalPassed = isIntervalPassed(context);
        if (!intervalPassed) {
            return;
        }

        boolean thresholdSuccess = SceneUtils.passesThresholdCheck(context, getType());
        if (!thresholdSuccess) {
            return;
        }

        if (debug) {
            DebugLog.print("DuScene", getType() + " 场景化阈值检查");
        }

        show(context, data);
    }

    /**
     * 时间间隔内是否展示，时间间隔以小时配置
     */
    private boolean isIntervalPassed(Context context) {
        // Example: with intervalHours 6 and a last shown time 5 hours ago, the difference is
        // 18,000,000 ms, below the limit, so this returns false.
        long time = SceneStorage.getLastShownTime(context, getType());
        // The long constant keeps the multiplication in long arithmetic; 6 hours gives 21,600,000
        // ms. If the clock is behind the stored time, the difference is negative and the scene
        // stays blocked.
        if (System.currentTimeMillis() - time < config.intervalHours * DateUtils.HOUR_IN_MILLIS) {
            if (debug) {
                log("距离上次展示小于 " + config.intervalHours + " 小时，无法展示");
            }
            return false;
        }
        return true;
    }

    /**
     * 通用条件判断
     */
    public abstract boolean canShow(Context context);

    /**
     * 场景化的内容显示
     */
    public abstract void show(Context context, Bundle data);

    /**
     * 构建通知栏
     */
    public abstract void buildNotification(Context context, Bundle bundle);

    /**
     * Prefixes every message with the scene type. The debug check repeats the callers' guard, so
     * direct calls are also suppressed when logging is off.
     */
    protected void log(String msg) {
        if (debug) {
            DebugLog.print("DuScene", "----场景化类型 " + getType() + " " + msg);
        }
    }
}
