// Stand-in for the DU ad SDK's NativeAdAdxWrapper (a Google native ad behind the NativeAd interface). The stand-in
// network never serves Google ads, so nothing makes one.
package com.duapps.ad.adx;

import com.duapps.ad.admob.AdmobAdHolder;
import com.duapps.ad.entity.strategy.NativeAd;

public abstract class NativeAdAdxWrapper implements NativeAd {
    public abstract boolean isInstallAd();

    public abstract boolean isContentAd();

    public abstract AdmobAdHolder getAdxNativeAd();
}
