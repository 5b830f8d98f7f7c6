// Stand-in for the DU ad SDK's loaded ad: one plain ad made from the request (placement id in the title,
// a short text, a call to action, a package named for the placement, no image URLs). Clicks and
// impressions go to the log; nothing is paid or installed.
package com.duapps.ad;

import android.util.Log;
import android.view.View;

import com.duapps.ad.entity.strategy.NativeAd;

class PlainNativeAd implements NativeAd {
    static final String TAG = "DuAdStandIn";
    /** A channel the card code shows as a plain native card (not Facebook, AdMob or banner). */
    static final int CHANNEL = 1;
    static final String SOURCE = "plain";

    private final int placementId;
    private DuAdDataCallBack callBack;
    private View registeredView;

    PlainNativeAd(int placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getAdTitle() {
        return "Ad for placement " + placementId;
    }

    @Override
    public String getAdBody() {
        return "A plain ad shown in place of the ad network.";
    }

    @Override
    public String getAdCallToAction() {
        return "Open";
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public String getAdCoverImageUrl() {
        return null;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public String getSourceType() {
        return SOURCE;
    }

    @Override
    public String getAdSource() {
        return SOURCE;
    }

    @Override
    public String getPkgName() {
        return "ad.placement" + placementId;
    }

    @Override
    public int getAdChannelType() {
        return CHANNEL;
    }

    @Override
    public int getAdmobAdType() {
        return -1;
    }

    @Override
    public Object getRealData() {
        return null;
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        Log.i(TAG, "impression, placement " + placementId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "click, placement " + placementId);
                    if (callBack != null) {
                        callBack.onAdClick();
                    }
                }
            });
        }
    }

    @Override
    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    @Override
    public void setMobulaAdListener(DuAdDataCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void destroy() {
        unregisterView();
        callBack = null;
    }
}
