/*
 * Loads and shows a single native ad for the process-full card page, shared through a lazily
 * created singleton. loadAd first checks the scene rules and the network, reporting a failure
 * reason and setting loadBlocked when a check fails. Otherwise it starts an asynchronous load
 * whose callback keeps the ad data and its source. showAd succeeds only when the load was allowed,
 * data has arrived, the ad was not dismissed and its channel type is accepted; it then registers
 * the ad, records the show and reports it. markDismissed and destroy work with the load callback
 * so that an ad arriving too late is discarded.
 */
package com.duapps.procfull;

import android.content.Context;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.utils.Analytics;
import com.duapps.utils.DebugLog;
import com.duapps.utils.NetworkUtils;
import com.duapps.resultcard.CardPage;
import com.duapps.scene.AppContext;
import com.duapps.scene.SceneRules;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcFullAdController {

    /**
     * Created on the first getInstance call, inside a lock on the class.
     */
    private static ProcFullAdController instance;

    private Context context;
    private DuNativeAd nativeAd;
    private NativeAd adData;
    /**
     * Set by markDismissed. A load finishing after it is discarded, and showAd refuses while it is
     * true.
     */
    private boolean dismissed = false;
    private String adSource;

    /**
     * True after checkAdAllowed refused a load, and showAd then returns false until a later
     * allowed load or destroy.
     */
    private boolean loadBlocked = false;

    private ProcFullAdController() {
        context = AppContext.get();
    }

    public static ProcFullAdController getInstance() {
        if (instance == null) {
            synchronized (ProcFullAdController.class) {
                if (instance == null) {
                    instance = new ProcFullAdController();
                }
            }
        }
        return instance;
    }

    public void loadAd() {
        if (!checkAdAllowed()) {
            loadBlocked = true;
            return;
        }

        // Both flags are cleared before a new load so that an earlier refusal or dismissal does
        // not block this ad.
        loadBlocked = false;
        dismissed = false;
        nativeAd = new DuNativeAd(context, CardPage.PROC_FULL.getAdProcFullSid());
        nativeAd.setMobulaAdListener(new DuAdListener() {
            @Override
            public void onAdLoaded(DuNativeAd ad) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log("ProcFullAdController", "proc ad loaded");
                }
                // listener异步回调，可能在markDismissed()之后才被调用
                if (dismissed) {
                    // The late ad is reported under its own failure reason, and destroy resets the
                    // whole controller.
                    reportFailure("pasf6");
                    destroy();
                    return;
                }
                final NativeAd adData = ad.getDuAdData();
                if (adData == null) {
                    // No data is kept, so showAd keeps returning false for this load.
                    return;
                }
                adSource = ad.getSource();
                ProcFullAdController.this.adData = adData;

            }

            @Override
            public void onError(DuNativeAd ad, AdError error) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log("ProcFullAdController", "proc ad err == " + error.getErrorMessage());
                }
                // Only reported; nothing is cleared here, so adData keeps whatever an earlier load
                // stored.
                reportFailure("pasf2");
            }

            @Override
            public void onClick(DuNativeAd ad) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log("ProcFullAdController", "proc ad clicked");
                }
            }
        });
        nativeAd.load();
    }

    public boolean showAd() {
        if (loadBlocked) {
            return false;
        }

        if (adData == null) {
            return false;
        }
        if (dismissed) {
            return false;
        }
        // Any other channel type makes showAd return false without registering the ad or recording
        // a show.
        if (adData.getAdChannelType() != 16
                && adData.getAdChannelType() != 14
                && adData.getAdChannelType() != 17) {
            return false;
        }
        try {
            // The callback carries the source captured at load time, so a later click is reported
            // with it, and dismissing the ad calls destroy.
            adData.setMobulaAdListener(new InsertAdCallback(adSource));
            adData.registerViewForInteraction(null);
            // Runs only after registration did not throw, so a show is recorded and reported once
            // per successful call.
            SceneRules.recordShow(context);
            reportShow(adData.getAdSource());
            return true;
        } catch (NullPointerException e) {
            // A NullPointerException from these steps makes showAd return false; the show may then
            // be unrecorded.
            DebugLog.log("ProcFullAdController", e.toString());
        }

        return false;
    }

    /**
     * Runs the checks in order and stops at the first failure, so a refused load reports only one
     * reason: switch off, then no network, then protected, then limited.
     */
    private boolean checkAdAllowed() {
        if (!SceneRules.isSwitchOn(context)) {
            if (DebugLog.isEnabled()) {
                DebugLog.log("ProcFullAdController", "proc ad switch false");
            }
            reportFailure("pasf4");
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (DebugLog.isEnabled()) {
                DebugLog.log("ProcFullAdController", "proc ad network unavailable");
            }
            reportFailure("pasf1");
            return false;
        }
        if (SceneRules.isProtected(context)) {
            if (DebugLog.isEnabled()) {
                DebugLog.log("ProcFullAdController", "proc ad protect");
            }
            reportFailure("pasf5");
            return false;
        }
        if (SceneRules.isLimited(context)) {
            if (DebugLog.isEnabled()) {
                DebugLog.log("ProcFullAdController", "proc ad limit");
            }
            reportFailure("pasf3");
            return false;
        }
        return true;
    }

    public void markDismissed() {
        // Only sets the flag; the loaded ad stays held until destroy or the next loadAd.
        dismissed = true;
    }

    public void destroy() {
        if (DebugLog.isEnabled()) {
            DebugLog.log("ProcFullAdController", "proc ad destroy");
        }
        // When no load was ever started, nothing is reset, including loadBlocked.
        if (nativeAd != null) {
            // The listener is cleared before the ad is destroyed so that no late callback acts on
            // the released ad.
            nativeAd.setMobulaAdListener(null);
            nativeAd.destroy();
            adData = null;
            nativeAd = null;
            dismissed = false;
            loadBlocked = false;
        }
    }

    /**
     * Attached to the ad data in showAd; only click and dismissal do anything.
     */
    private class InsertAdCallback extends DuAdDataCallBack {

        private String source;

        public InsertAdCallback(String source) {
            this.source = source;
        }

        @Override
        public void onAdClick() {
            if (DebugLog.isEnabled()) {
                DebugLog.log("ProcFullAdController", "Insert Ad onClick");
            }
            ProcFullAdController.reportClick(source);
        }

        @Override
        public void onAdDismissed() {
            destroy();
        }

        @Override
        public void onAdError(AdError adError) {
        }

        @Override
        public void onAdLoaded(NativeAd nativeAd) {
        }
    }

    private static void reportClick(String source) {
        if (DebugLog.isEnabled()) {
            DebugLog.log("ProcFullAdController", "source: " + source);
        }
        // Click and show events share the event key pask and differ only in the patck value.
        JSONObject data = new JSONObject();
        try {
            data.put("patck", "patc");
            data.put("pasck", source);
            data.put("paock", "paosr");
            Analytics.getInstance(AppContext.get()).record("pask", data);
        } catch (JSONException e) {
            DebugLog.logError("ProcFullAdController", "PopupAd click report Exception: ", e);
        }
    }

    private static void reportShow(String source) {
        if (DebugLog.isEnabled()) {
            DebugLog.log("ProcFullAdController", "source: " + source);
        }
        JSONObject data = new JSONObject();
        try {
            data.put("patck", "pats");
            data.put("pasck", source);
            data.put("paock", "paosr");
            Analytics.getInstance(AppContext.get()).record("pask", data);
        } catch (JSONException e) {
            DebugLog.logError("ProcFullAdController", "PopupAd show report Exception: ", e);
        }
    }

    private static void reportFailure(String reason) {
        if (DebugLog.isEnabled()) {
            DebugLog.log("ProcFullAdController", "reason: " + reason);
        }
        // Failure events use their own event key and carry only the reason code plus the same
        // paock value.
        JSONObject data = new JSONObject();
        try {
            data.put("pafck", reason);
            data.put("paock", "paosr");
            Analytics.getInstance(AppContext.get()).record("pafk", data);
        } catch (JSONException e) {
            DebugLog.logError("ProcFullAdController", "PopupAd Failed report Exception: ", e);
        }
    }

}
