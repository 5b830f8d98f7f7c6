/*
 * Keeps a twelve-hour wake-up cycle going without a repeating alarm. Each matching broadcast does
 * its periodic work and then schedules the single next broadcast to this same receiver.
 */
package com.galneto.smartcooler;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galneto.smartcooler.cpuguard.ui.landingpage.CoolerNotifier;
import com.galneto.smartcooler.util.StatsReporter;

/**
 * Reschedules itself: each "alarm_receiver" broadcast flushes pending stats, checks for the CPU
 * overheat notification and arms the next one twelve hours later. Any other action is ignored.
 */
public class AliveBroadcastReceiver extends BroadcastReceiver {
    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("alarm_receiver".equals(intent.getAction())) {
            StatsReporter.flush();
            CoolerNotifier.refreshAndNotify();
            Intent alarmIntent = new Intent(context, AliveBroadcastReceiver.class);
            alarmIntent.setAction("alarm_receiver");
            // Request code 0 plus FLAG_UPDATE_CURRENT makes every reschedule reuse the same
            // PendingIntent, so a new alarm replaces the old one rather than adding a second.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 1000 * 60 * 60 * 12 = 43,200,000 ms, which fits in an int. setExact is used from
                // KitKat on because plain set may be delivered inexactly there.
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 60 * 12, sender);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 60 * 12, sender);
            }
        }
    }
}
