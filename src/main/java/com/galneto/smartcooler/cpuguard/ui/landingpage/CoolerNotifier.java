/*
 * Decides when to show the cooling notification and builds it. refreshAndNotify checks the stored
 * switch, the interval and the notify gate, then loads the app list asynchronously. Only when
 * enough apps come back does it store them in the static apps field and call showNotification,
 * which reads that field for its title.
 */
package com.galneto.smartcooler.cpuguard.ui.landingpage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SettingsStore;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.cpuguard.CpuCoolManager.AppCpuInfo;
import com.galneto.smartcooler.cpuguard.CpuGuardHelper;
import com.galneto.smartcooler.util.StatsReporter;

import java.util.List;

/**
 * Cooler数据通知
 */
public class CoolerNotifier {

    /**
     * Shared between the load callback and showNotification; it must be set before
     * showNotification runs.
     */
    public static List<AppCpuInfo> apps;

    /**
     * 满足条件时加载应用列表，并进行cool通知
     */
    public static void refreshAndNotify() {
        final long now = System.currentTimeMillis();

        // Math.abs means a clock set backwards does not block the notification. For example, with
        // an interval of 6, the last notification time must be more than 6 hours away from now.
        if (SettingsStore.isTempAbSwitch() && Math.abs(now - SettingsStore.getTempAbLt()) > SettingsStore.getTempAbInterval() * DateUtils.HOUR_IN_MILLIS) {
            if (SettingsStore.shouldNotifyNow()) {
                CpuGuardHelper.loadAppList(new CpuGuardHelper.AppListCallback() {
                    @Override
                    public void onAppList(List<AppCpuInfo> appList) {
                        // With no list, or fewer apps than the configured minimum, nothing is
                        // shown and no timestamp changes.
                        if (appList == null || appList.size() < SettingsStore.getTempAbNum()) {
                            return;
                        }

                        apps = appList;
                        showNotification(now);
                    }
                });
            }
        }

    }

    public static void showNotification(long time) {
        Context context = SmartCoolerApp.getInstance();
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The app count is put into the title format, and the result is parsed as HTML.
        Spanned title = Html.fromHtml(String.format(context.getString(R.string.cpu_cooler_notify_title)
                , "" + apps.size()));


        // 点击进入温控主界面
        Intent intent = new Intent(context, CoolerLandingPageActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0; both the
        // button and the notification body open the landing page.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.cpu_cooler_notification);
        rv.setTextViewText(R.id.cpu_cooler_button, context.getString(R.string.cpu_cooler_notify_button));
        rv.setOnClickPendingIntent(R.id.cpu_cooler_button, contentIntent);
        rv.setTextViewText(R.id.cpu_cooler_title, title);

        Notification notification = new Notification();

        rv.setImageViewResource(R.id.cpu_cooler_notification_icon, R.drawable.cpu_cooler_notify_icon);
        notification.icon = R.drawable.cpu_cooler_notify_little_icon;
        notification.tickerText = title;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentView = rv;
        notification.contentIntent = contentIntent;

        nm.cancel(106);
        try {
            long now = System.currentTimeMillis();
            nm.notify(106, notification);
            // The last-shown times and the show event are saved only when notify does not throw,
            // so a failed post leaves the interval running from the older time; the active report
            // below runs either way.
            SettingsStore.setTempAbLt(now);
            SettingsStore.setNotifyLt(now);
            StatsReporter.reportEvent("ospt", "nshow");
        } catch (SecurityException ignored) {
        }
        StatsReporter.reportActive(4);
    }
}
