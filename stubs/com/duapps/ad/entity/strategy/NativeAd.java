// Stand-in for the DU ad SDK's native ad (com.duapps.ad.entity.strategy.NativeAd): the members the app calls.
package com.duapps.ad.entity.strategy;

import android.view.View;

import com.duapps.ad.DuAdDataCallBack;

public interface NativeAd {
    String getAdTitle();

    String getAdBody();

    String getAdCallToAction();

    String getAdIconUrl();

    String getAdCoverImageUrl();

    String getBrand();

    String getSourceType();

    String getAdSource();

    String getPkgName();

    int getAdChannelType();

    int getAdmobAdType();

    Object getRealData();

    View getCardView();

    void registerViewForInteraction(View view);

    void unregisterView();

    void setMobulaAdListener(DuAdDataCallBack callBack);

    void destroy();
}
