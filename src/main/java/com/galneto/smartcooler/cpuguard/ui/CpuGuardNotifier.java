/*
 * Keeps one lazily created instance that cancels a fixed notification and, when a pending flag is
 * set, reports a stats event once for that cancel. A runnable wraps the cancel, and
 * stopDelayedCancel removes it from the app's callbacks and clears the flag.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.app.NotificationManager;
import android.content.Context;

import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.util.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：cpu通知
 */
public class CpuGuardNotifier {
    private static SmartCoolerApp app;
    private static NotificationManager notificationManager;
    private static CpuGuardNotifier instance;
    /**
     * When true, the next cancelNotification also reports an event; the flag is cleared after that
     * report.
     */
    private boolean pending;

    private CpuGuardNotifier() {
        app = SmartCoolerApp.getInstance();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static CpuGuardNotifier getInstance() {
        if (instance == null) {
            instance = new CpuGuardNotifier();
        }
        return instance;
    }

    public void stopDelayedCancel() {
        SmartCoolerApp.removeCallbacks(cancelTask);
        pending = false;
    }

    private Runnable cancelTask = new Runnable() {

        @Override
        public void run() {
            cancelNotification();
        }

    };

    public void cancelNotification() {
        notificationManager.cancel(103);
        // Reporting depends on pending, so a cancel after stopDelayedCancel reports nothing.
        if (pending) {
            pending = false;
            JSONObject params = new JSONObject();
            try {
                params.put("cgncb", "cgncbs");
                StatsReporter.reportJson("cgnck", params);
            } catch (JSONException e) {

            }
        }
    }

}
