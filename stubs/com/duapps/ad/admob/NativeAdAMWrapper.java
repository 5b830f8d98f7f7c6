// Stand-in for the DU ad SDK's NativeAdAMWrapper (a Google native ad behind the NativeAd interface). The stand-in
// network never serves Google ads, so nothing makes one.
package com.duapps.ad.admob;

import com.duapps.ad.entity.strategy.NativeAd;

public abstract class NativeAdAMWrapper implements NativeAd {
    public abstract boolean isInstallAd();

    public abstract boolean isContentAd();

    public abstract AdmobAdHolder getAdmobNativeAd();
}
