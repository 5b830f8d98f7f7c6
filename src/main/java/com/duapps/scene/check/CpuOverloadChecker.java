/*
 * Decides whether to post a high CPU usage notification, and builds that notification. The
 * constructor loads the stored config for this scene type and falls back to defaults when there is
 * none. canShow checks that config. show compares the usage passed in the bundle against the
 * threshold, and only when AppManager returns at least one app does it call buildNotification,
 * which formats the values and hands the notification to SceneManager. show writes cpuUsage and
 * appCount and buildNotification reads them, so show must run first.
 */
package com.duapps.scene.check;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;

import com.galneto.smartcooler.util.PackageUtils;
import com.duapps.scene.AppContext;
import com.duapps.scene.R;
import com.duapps.scene.SceneManager;
import com.duapps.scene.SceneType;
import com.duapps.scene.SceneUtils;
import com.duapps.scene.SceneUtils.SceneConfig;
import com.duapps.scene.apps.AppInfo;
import com.duapps.scene.apps.AppManager;

import java.util.List;

public class CpuOverloadChecker extends SceneChecker {
    /**
     * Percentage read from the bundle in show; it also becomes the icon text.
     */
    private int cpuUsage;
    /**
     * Size of the app list from the last show that found apps; it keeps its old value when the
     * list is null or empty.
     */
    private int appCount;

    public CpuOverloadChecker() {
        // With no stored config the scene is disabled, with a 6 hour interval and a threshold of
        // 50, so nothing shows until a stored config enables it.
        config = SceneUtils.getConfig(AppContext.get(), SceneType.BG_CPU_OVERLOAD);
        if (config == null) {
            config = new SceneConfig();
            config.enabled = false;
            config.intervalHours = 6;
            config.threshold = 50;
            config.checkBooster = false;
        }
        // A stored value of -1 is replaced by the same default, so a config that only sets enabled
        // still gets 6 hours and 50 percent.
        if (config.intervalHours == -1) {
            config.intervalHours = 6;
        }
        if (config.threshold == -1) {
            config.threshold = 50;
        }
    }

    @Override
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
        // The bundle must be non-null; a missing key reads as 0, which is below any positive
        // threshold. Example: with threshold 50, a value of 72 passes and 49 does not.
        cpuUsage = bundle.getInt("extra_temper", 0);
        // 是否判断CPU占用的阈值
        if (cpuUsage >= config.threshold) {
            List<AppInfo> apps = AppManager.getApps(context);
            // A null or empty app list ends the call without posting anything.
            if (apps != null && !apps.isEmpty()) {
                appCount = apps.size();
                buildNotification(context, bundle);
            }
        }

        if (debug) {
            // The logged flag reflects only the threshold test, so it reads true even when the app
            // list was empty and nothing was posted.
            log("cpu占用百分比：" + cpuUsage + ",配置百分比：" + config.threshold + ",能否展示：" + (cpuUsage >= config.threshold));
        }
    }

    @Override
    public void buildNotification(Context context, Bundle bundle) {
        NotificationHelper.NotificationData data = new NotificationHelper.NotificationData();
        data.sceneType = getType();
        // Ticker and title use the same resource string, with appCount filling its format
        // argument; Html.fromHtml turns any markup in it into styled text.
        data.tickerText = Html.fromHtml(String.format(context.getString(R.string.total_cpu_title), appCount));
        data.smallIcon = R.drawable.ds_ic_notify_scene_cpu;
        // Formats with the device locale, so 72 becomes "72%" in that locale's digits; %% emits
        // the literal percent sign.
        data.iconText = String.format(context.getResources().getConfiguration().locale, "%1$d%%", cpuUsage);
        data.largeIcon = R.drawable.ds_ic_scene_cpu;
        data.title = Html.fromHtml(String.format(context.getString(R.string.total_cpu_title), appCount));
        data.content = Html.fromHtml(context.getString(R.string.total_cpu_content));
        data.buttonText = context.getResources().getString(R.string.battery_low_btn);
        Bundle extras = new Bundle();
        // The app count is attached to the notification data under this key.
        extras.putInt("extra_background_app_num", appCount);
        data.extras = extras;
        Notification notification = NotificationHelper.createNotification(context, data);
        // Posting goes through SceneManager, keyed by this scene type.
        SceneManager.getInstance().showNotification(getType(), notification);
    }

    @Override
    public SceneType getType() {
        return SceneType.BG_CPU_OVERLOAD;
    }

}
