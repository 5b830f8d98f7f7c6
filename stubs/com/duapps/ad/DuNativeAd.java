// Stand-in for the DU ad SDK's DuNativeAd: keeps no inventory; every load answers with one plain ad made from
// the request, or with the SDK's network error when the device is offline. Calls go to the log.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duapps.ad.base.Utils;
import com.duapps.ad.entity.strategy.NativeAd;

public class DuNativeAd {
    private final Context context;
    private final int placementId;
    private DuAdListener listener;
    private NativeAd loaded;

    public DuNativeAd(Context context, int placementId) {
        this(context, placementId, 1);
    }

    /**
     * The cacheSize argument is ignored here, so every load yields at most one ad, while the ad
     * SDK's DuNativeAd uses it as the number of ads it keeps cached.
     */
    public DuNativeAd(Context context, int placementId, int cacheSize) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.placementId = placementId;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void fill() {
        Log.i(PlainNativeAd.TAG, "fill, placement " + placementId);
    }

    public int getTotal() {
        return Utils.checkNetWork(context) ? 1 : 0;
    }

    public NativeAd getCacheAd() {
        return Utils.checkNetWork(context) ? new PlainNativeAd(context, placementId) : null;
    }

    public void load() {
        Log.i(PlainNativeAd.TAG, "load, placement " + placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Utils.checkNetWork(context)) {
                    loaded = new PlainNativeAd(context, placementId);
                    if (listener != null) {
                        listener.onAdLoaded(DuNativeAd.this);
                    }
                } else if (listener != null) {
                    listener.onError(DuNativeAd.this, AdError.NETWORK_ERROR);
                }
            }
        });
    }

    public NativeAd getDuAdData() {
        return loaded;
    }

    public String getSource() {
        return loaded == null ? null : loaded.getAdSource();
    }

    public void destroy() {
        if (loaded != null) {
            loaded.destroy();
            loaded = null;
        }
        listener = null;
    }
}
