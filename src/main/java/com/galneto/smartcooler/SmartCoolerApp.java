/*
 * Holds a static reference to the application and a Handler on the main looper, so any code can
 * post work to the main thread. onCreate runs a fixed startup sequence. It publishes the instance,
 * records install and activity times and assigns placement ids to the result-card pages. It then
 * starts the config pipe and its listeners, schedules recurring work, saves deeplink data and
 * sends the first keep-alive broadcast.
 */
package com.galneto.smartcooler;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.duapps.adunlock.AdUnlockReceiver;
import com.duapps.resultcard.CardPage;
import com.galneto.smartcooler.ad.AdConfigManager;
import com.galneto.smartcooler.ad.ApiEndpoints;
import com.galneto.smartcooler.cpuguard.CpuDataManager;
import com.galneto.smartcooler.module.badge.BadgeScheduler;
import com.galneto.smartcooler.util.AdConstants;
import com.galneto.smartcooler.util.DeeplinkPrefs;
import com.galneto.smartcooler.util.StatsReporter;

/**
 * The application. Holds the process-wide instance and a main-thread handler, and starts the
 * parts of the app that nothing else starts.
 */
public class SmartCoolerApp extends Application {
    private static SmartCoolerApp instance;
    /**
     * Created when the class loads, on the main looper whatever thread that is, so post() works
     * from any thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until onCreate has run.
     */
    public static SmartCoolerApp getInstance() {
        return instance;
    }

    public static void post(Runnable r) {
        // Runs r later on the main thread; passing the same Runnable to removeCallbacks drops it
        // while it is still pending.
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    @Override
    public void onCreate() {
        // Several classes read getInstance() when they load, so the instance comes first.
        instance = this;
        super.onCreate();
        SettingsStore.recordInstallTime();
        SettingsStore.initActiveTime(System.currentTimeMillis());
        // Every page gets its ids before any of the components below start.
        setAdPlacements();
        // Before anything subscribes to the config pipe.
        com.duapps.configdistributestrategy.DataPipe.init(this, null);
        com.duapps.scene.SceneManager.getInstance().start(this);
        AdUnlockReceiver.register(this);
        RemoteConfigHandler.registerListeners();
        // The CPU guard's thresholds come through the config pipe.
        CpuDataManager.getInstance();
        ApiEndpoints.registerEndpoints();
        AdConfigManager.getInstance().startSuicideMonitor();
        BadgeScheduler.scheduleCheck();
        StatsReporter.scheduleReport();
        StatsReporter.reportInstallInfo(this);
        DeeplinkPrefs.saveSignatureTag(this);
        DeeplinkPrefs.saveLcService(this);
        // The keep-alive alarm re-arms itself on each broadcast; this is its first one.
        sendBroadcast(new Intent(this, AliveBroadcastReceiver.class).setAction("alarm_receiver"));
    }

    /**
     * Each of the four result-card pages gets a result id and an ad-unlock id; only PROC_FULL gets
     * the full-page id.
     */
    private static void setAdPlacements() {
        CardPage.INNER_MULTI.setResultSid(AdConstants.RESULT_SID_INNER_MULTI);
        CardPage.INNER_SINGLE.setResultSid(AdConstants.RESULT_SID_INNER_SINGLE);
        CardPage.OUTER_SCENE.setResultSid(AdConstants.RESULT_SID_OUTER_SCENE);
        CardPage.OUTER_FUNC.setResultSid(AdConstants.RESULT_SID_OUTER_FUNC);
        CardPage.INNER_MULTI.setAdUnlockSid(AdConstants.AD_UNLOCK_SID_INNER_MULTI);
        CardPage.INNER_SINGLE.setAdUnlockSid(AdConstants.AD_UNLOCK_SID_INNER_SINGLE);
        CardPage.OUTER_SCENE.setAdUnlockSid(AdConstants.AD_UNLOCK_SID_OUTER_SCENE);
        CardPage.OUTER_FUNC.setAdUnlockSid(AdConstants.AD_UNLOCK_SID_OUTER_FUNC);
        CardPage.PROC_FULL.setAdProcFullSid(AdConstants.PROC_FULL_SID);
    }

    /** Re-applies the scene state after the organic flag changed. */
    public void refreshSceneState() {
    }
}
