// Stand-in for the DU ad SDK's NativeAdAM1Wrapper (a Google native ad behind the NativeAd interface). The stand-in
// network never serves Google ads, so nothing makes one.
package com.duapps.ad.admob1;

import com.duapps.ad.admob.AdmobAdHolder;
import com.duapps.ad.entity.strategy.NativeAd;

public abstract class NativeAdAM1Wrapper implements NativeAd {
    public abstract boolean isInstallAd();

    public abstract boolean isContentAd();

    public abstract AdmobAdHolder getAdmobNativeAd();
}
