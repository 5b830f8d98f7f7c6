/*
 * Drives scene detection. start arms a half-day pull alarm and, on each screen unlock, runs
 * checkScenes on the task executor. Each checker gates itself with canShow before checkAndShow.
 * showNotification posts the notice and records it in SceneStorage, which feeds the daily count.
 * isStopped reads the organic flag that SceneState.setOrganic writes to the same preferences file.
 */
package com.duapps.scene;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.duapps.recommdownload.PeriodPullReceiver;
import com.duapps.recommdownload.TaskExecutor;
import com.duapps.scene.check.CpuOverloadChecker;
import com.duapps.scene.check.MemOverloadChecker;
import com.duapps.scene.check.SceneChecker;
import com.galneto.smartcooler.util.CpuUsage;

/**
 * Shows the scene notices and keeps whether scene detection is stopped.
 */
public class SceneManager {
    /**
     * Created with the class, so getInstance needs no lock.
     */
    private static final SceneManager instance = new SceneManager();

    public static SceneManager getInstance() {
        return instance;
    }

    /** Stopped while the user is organic (see SceneState.setOrganic). */
    public boolean isStopped() {
        return ScenePrefs.get(AppContext.get(), "ds_scene_state").getBoolean("organic", false);
    }

    /** Posts the notice, one per scene type, and records when it was shown. */
    public void showNotification(SceneType type, Notification notification) {
        Context context = AppContext.get();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag and the type's ordinal together form the notice id, so a new notice of one scene
        // replaces that scene's old one and leaves the other scene's notice in place.
        nm.notify("duscene", type.ordinal(), notification);
        // This adds to today's count of all scenes together, which SceneUtils.passesCountCheck
        // reads.
        SceneStorage.recordShown(context, type, System.currentTimeMillis());
    }

    /**
     * The scene driver: arms the periodic pull of the recommended apps (PeriodPullReceiver) and
     * runs the scene checks each time the user unlocks the screen.
     */
    public void start(Context context) {
        // The application context outlives any activity, which matters because the receiver
        // registered below holds it.
        final Context app = context.getApplicationContext();
        Intent pull = new Intent(app, PeriodPullReceiver.class)
                .setAction("duscene_pull_ad_action_" + app.getPackageName());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device, and the inexact repeat lets the system batch the
        // alarm; the first pull is due at once. FLAG_UPDATE_CURRENT with request code 0 reuses the
        // same PendingIntent, so calling start again replaces the alarm rather than adding a
        // second one.
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_DAY,
                PendingIntent.getBroadcast(app, 0, pull, PendingIntent.FLAG_UPDATE_CURRENT));
        // A runtime receiver only fires while the process is alive, and each call of start
        // registers one more.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The checks read CPU and memory use, so they move off the receiver's main-thread
                // callback onto the executor.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        checkScenes(app);
                    }
                });
            }
        }, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    /** Runs each scene's checks with the current CPU use; a notice shows where the gates pass. */
    public void checkScenes(Context context) {
        Bundle data = new Bundle();
        // The CPU usage figure reaches every checker under "extra_temper".
        data.putInt("extra_temper", CpuUsage.getCpuUsage());
        // New checkers are made on each call, so no checker state carries over from one unlock to
        // the next.
        SceneChecker[] checkers = {new CpuOverloadChecker(), new MemOverloadChecker()};
        for (SceneChecker checker : checkers) {
            if (checker.canShow(context)) {
                checker.checkAndShow(context, data);
            }
        }
    }
}
