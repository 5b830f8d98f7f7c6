// Stand-in for the DU ad SDK's DuAdListener (load, error and click callbacks of DuNativeAd).
package com.duapps.ad;

public interface DuAdListener {
    void onAdLoaded(DuNativeAd ad);

    void onError(DuNativeAd ad, AdError error);

    void onClick(DuNativeAd ad);
}
