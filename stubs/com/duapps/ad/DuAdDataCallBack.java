// Stand-in for the DU ad SDK's DuAdDataCallBack (callbacks of one native ad).
package com.duapps.ad;

import com.duapps.ad.entity.strategy.NativeAd;

public abstract class DuAdDataCallBack {
    public abstract void onAdLoaded(NativeAd ad);

    public abstract void onAdError(AdError error);

    public abstract void onAdClick();

    public void onAdDismissed() {
    }
}
