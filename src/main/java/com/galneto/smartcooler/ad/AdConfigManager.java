/*
 * Holds the app's ad settings in one lazily created singleton backed by the "ad_trans_sp"
 * preferences file. loadConfigs saves the raw config string before passing any non-empty one to
 * DuAdNetwork, so getTransTarget can return it later. getFbId prefers a per-id stored value over
 * the built-in default table. startSuicideMonitor counts resumed activities, and the "terminator"
 * flag set through setTerminator decides with that count when the process ends itself after the
 * app goes to the background.
 */
package com.galneto.smartcooler.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.util.AdConstants;
import com.duapps.ad.base.DuAdNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AdConfigManager {

    /**
     * Fallback ids keyed by the AdConstants slot ids. getFbId reads this table only when
     * preferences hold nothing for "fbid_" plus the id. It is filled once in the static block and
     * not changed afterwards by this class.
     */
    private static final Map<Integer, String> fbIdDefaults = new HashMap<>();
    private static AdConfigManager instance;
    /**
     * Shared by every caller and opened on first use by getPrefs through the application instance,
     * so that instance must exist before any preference method runs.
     */
    private static SharedPreferences prefs;

    static {
        fbIdDefaults.put(AdConstants.SID_C, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_Q, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_R, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_E, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_G, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_I, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_K, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_P, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_S, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_T, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_V, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_W, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_AC, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_Z, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_A, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_B, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_AI, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_AK, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_AL, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_AN, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_AO, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_AQ, "0000000000000000_0000000000000000");
        fbIdDefaults.put(AdConstants.SID_AR, "0000000000000000_0000000000000000");
    }

    /**
     * Number of activities currently between onResume and onPause. It stays null until
     * startSuicideMonitor runs, and only those callbacks change it.
     */
    private AtomicInteger resumedCount;

    private AdConfigManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a separate instance.
     */
    public synchronized static AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    // Kills the process 3 s after an activity stops when no activity is resumed and the terminator flag is set.
    public void startSuicideMonitor() {
        // Starts at zero, so the count assumes that no activity is resumed when monitoring begins.
        resumedCount = new AtomicInteger(0);
        SmartCoolerApp.getInstance().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedCount.incrementAndGet();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedCount.decrementAndGet();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The counter is read only after 3000 ms, so moving between activities does
                // nothing. Example: A resumed (1), A paused (0), B resumed (1), A stopped; three
                // seconds later the count is 1, so the process is not killed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resumedCount.get() <= 0
                                && AdConfigManager.getInstance().isTerminator()) {
                            AdConfigManager.getInstance().logEvent("Suicide Performed! ");
                            // The flag is cleared before the kill so the stored state does not
                            // trigger again on the next run. setTerminator uses commit, so the
                            // value is written before killProcess.
                            AdConfigManager.getInstance().setTerminator(false);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                }, 3000);
            }
        });
    }

    /**
     * A null or empty string is still saved and replaces the previous target, but it is not sent
     * to DuAdNetwork.
     */
    public void loadConfigs(String configs) {
        saveTransTarget(configs);
        if (!TextUtils.isEmpty(configs)) {
            DuAdNetwork.loadConfigs(SmartCoolerApp.getInstance(), configs);
        }
    }

    private void saveTransTarget(String configs) {
        getPrefs().edit().putString("trans_target_json", configs).apply();
    }

    public String getTransTarget() {
        return getPrefs().getString("trans_target_json", "");
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = SmartCoolerApp.getInstance().getSharedPreferences("ad_trans_sp",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Example: adId 5 looks up "fbid_5". If that value is absent or empty, the default for 5 is
     * used, and an id missing from the default table gives null.
     */
    public String getFbId(int adId) {
        String prefId = "fbid_" + adId;
        String fbId = getPrefs().getString(prefId, "");
        if (TextUtils.isEmpty(fbId)) {
            fbId = fbIdDefaults.get(adId);
        }
        TextUtils.isEmpty(fbId);
        return fbId;
    }

    /**
     * Uses commit rather than apply, so the value is written before the method returns.
     */
    public void setTerminator(boolean terminator) {
        getPrefs().edit().putBoolean("terminator", terminator).commit();
    }

    public boolean isTerminator() {
        return getPrefs().getBoolean("terminator", false);
    }

    public void setConfigChanged(boolean changed) {
        getPrefs().edit().putBoolean("config_change", changed).commit();
    }

    public void logEvent(String info) {
    }
}
