/*
 * Builds and posts a memory usage notification when the percentage from MemoryUtils.getUsedPercent
 * reaches a configured threshold. The constructor loads the stored config for this scene,
 * defaulting to disabled, a 6 hour interval and 65 percent. canShow checks that config, and show
 * reads the percentage itself and calls buildNotification, which uses the memUsage value show has
 * just stored.
 */
package com.duapps.scene.check;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;

import com.galneto.smartcooler.util.PackageUtils;
import com.duapps.scene.AppContext;
import com.duapps.scene.MemoryUtils;
import com.duapps.scene.R;
import com.duapps.scene.SceneManager;
import com.duapps.scene.SceneType;
import com.duapps.scene.SceneUtils;
import com.duapps.scene.SceneUtils.SceneConfig;

/**
 * 报警通知栏提示app使用过高内存检测
 */
public class MemOverloadChecker extends SceneChecker {
    /**
     * Written by show before buildNotification reads it; otherwise it holds the last reading.
     */
    private int memUsage;

    public MemOverloadChecker() {
        config = SceneUtils.getConfig(AppContext.get(), SceneType.BG_MEM_OVERLOAD);
        if (config == null) {
            config = new SceneConfig();
            config.enabled = false;  //默认关闭
            config.intervalHours = 6;
            config.threshold = 65;
            config.checkBooster = false;
        }
        // A stored -1 falls back to the same defaults a missing config gets.
        if (config.intervalHours == -1) {
            config.intervalHours = 6;
        }
        if (config.threshold == -1) {
            config.threshold = 65;
        }
    }

    public boolean canShow(Context context) {
        // 开关配置开启,场景才有效
        if (!config.enabled) {
            if (debug) {
                log("配置开关为关，场景无效");
            }
            return false;
        }

        // 检查配置，booster 已经安装则场景无效
        if (config.checkBooster && PackageUtils.isPackageInstalled(context, "com.dianxinos.optimizer.duplay")) {
            if (debug) {
                log("booster 已经安装，场景无效");
            }
            return false;
        }
        return true;
    }

    @Override
    public void show(Context context, Bundle bundle) {
        // Unlike the CPU scene, the bundle is ignored and the value is read here. With threshold
        // 65, a reading of 70 posts and 64 does not.
        memUsage = MemoryUtils.getUsedPercent();

        if (memUsage >= config.threshold) {
            buildNotification(context, bundle);
        }

        if (debug) {
            log("应用内存占用百分比：" + memUsage + ",配置百分比：" + config.threshold + ",能否展示：" + (memUsage >= config.threshold));
        }

    }

    @Override
    public void buildNotification(Context context, Bundle bundle) {
        NotificationHelper.NotificationData data = new NotificationHelper.NotificationData();
        // style is set to 1 here, while the CPU scene never sets it.
        data.style = 1;
        data.sceneType = getType();
        // No title is set; the ticker and the content share one formatted string.
        data.tickerText = Html.fromHtml(String.format(context.getString(R.string.total_memory_tickertext), memUsage));
        data.smallIcon = R.drawable.ds_ic_notify_scene_ramlow;
        data.largeIcon = R.drawable.ds_ic_scene_ramlow;
        // Locale-aware formatting, so 70 becomes "70%".
        data.iconText = String.format(context.getResources().getConfiguration().locale, "%1$d%%", memUsage);
        data.content = Html.fromHtml(String.format(context.getString(R.string.total_memory_tickertext), memUsage));
        data.buttonText = context.getResources().getString(R.string.battery_low_btn);
        Notification notification = NotificationHelper.createNotification(context,data);
        SceneManager.getInstance().showNotification(getType(), notification);
    }


    @Override
    public SceneType getType() {
        return SceneType.BG_MEM_OVERLOAD;
    }
}
