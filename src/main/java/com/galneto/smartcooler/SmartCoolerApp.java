package com.galneto.smartcooler;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.duapps.adunlock.AdUnlockReceiver;

/**
 * The application. Holds the process-wide instance and a main-thread handler, and starts the
 * parts of the app that nothing else starts.
 */
public class SmartCoolerApp extends Application {
    private static SmartCoolerApp instance;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static SmartCoolerApp getInstance() {
        return instance;
    }

    public static void post(Runnable r) {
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
        // Before anything subscribes to the config pipe.
        com.duapps.configdistributestrategy.DataPipe.init(this, null);
        com.duapps.scene.SceneManager.getInstance().start(this);
        AdUnlockReceiver.register(this);
    }

    /** Re-applies the scene state after the organic flag changed. */
    public void refreshSceneState() {
    }
}
