/*
 * Banner ad view for a result card: the constructor inflates its layout, takes a ready-made view
 * from the native ad according to its channel type, places it in a container, registers it and
 * sets a click listener that sends a ds_srp_ad analytics event. Channel 9 gives a MoPubView whose
 * auto-refresh is turned off; channel 22 gives a card view, and the corner view is hidden. destroy
 * empties the container after the base cleanup, and the action-button styling calls are ignored.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.adunlock.AdUnlockManager;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.adbase.Refreshable;
import com.duapps.scene.R;
import com.duapps.utils.Analytics;
import com.duapps.utils.DebugLog;
import com.mopub.mobileads.MoPubView;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************************
 * 横幅广告显示类
 ************************************************************************/

public class BannerCardView extends BaseCardView {

    private View rootView;
    private View adView;
    private FrameLayout adContainer;
    private CardPage page;
    private Context context;
    private String scene;

    public BannerCardView(Context context, CardPage page, NativeAd nativeAd, String scene) {
        this(context, page, nativeAd, false, scene);
    }

    public BannerCardView(Context context, CardPage page, NativeAd nativeAd, boolean showLabel, String scene) {
        super(context, nativeAd, showLabel);
        this.page = page;
        this.scene = scene;
        // All fields, above all context, are set before bindAd, because inflateLayout inflates
        // with this context; clickListener is already set, as field initializers run before the
        // constructor body.
        this.context = context;
        bindAd();
    }

    @Override
    protected void onViewClicked(View v) {
        DebugLog.info("View", "onView Clicked , View Title :" + nativeAd.getAdTitle());
    }

    @Override
    protected void inflateLayout() {
        // Guards against inflating the layout twice if bindAd runs again.
        if (inflated) {
            return;
        }
        rootView = inflate(context, R.layout.ds_new_banner_card, this);
        adContainer = (FrameLayout) rootView.findViewById(R.id.ad_card_banner_container);
        // The corner view is raised so it is drawn over the ad view that is added to the container
        // later.
        rootView.findViewById(R.id.ad_card_banner_corner).bringToFront();
        inflated = true;
    }

    @Override
    protected void bindAd() {
        inflateLayout();
        if (nativeAd.getAdChannelType() == 9) {
            adView = (MoPubView) nativeAd.getRealData();
            // A view can have only one parent, so a MoPubView already placed elsewhere is not
            // added: debug builds throw, and other builds return with nothing added or registered.
            if (adView.getParent() != null) {
                if (DebugLog.isEnabled()) {
                    throw new IllegalArgumentException("MoPubView cant`t has parent");
                }
                return;
            }
            adContainer.setBackgroundResource(R.drawable.ds_single_card_banner_bg);
            ((MoPubView) adView).setAutorefreshEnabled(false);
        } else if (nativeAd.getAdChannelType() == 22) {
            adView = nativeAd.getCardView();
            //适配dx 样式
            rootView.findViewById(R.id.ad_card_banner_corner).setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adContainer.addView(adView, params);
        registerView();
        setDXClickListener(clickListener);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    private Refreshable clickListener = new Refreshable() {
        @Override
        public void refresh() {
            reportAction("cl");
        }
    };

    public void reportAction(String action) {
        // With no ad there is nothing to describe, so no event is sent.
        if (nativeAd == null) {
            return;
        }

        Analytics analytics = Analytics.getInstance(context);
        try {
            JSONObject json = new JSONObject();
            json.put("page", page.getKey());
            json.put("action", action);
            json.put("adsrc", nativeAd.getSourceType());
            json.put("adview", adViewType);
            // Whether an unlock ad can show is checked at report time, not stored.
            json.put("hasAdUnlock", AdUnlockManager.checkCanShowAd(context, page, false));
            json.put("scene", scene);
            analytics.report("ds_srp_ad", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setActionBtnBg(Drawable drawable) {
    }

    @Override
    public void setActionBtnTextColor(int color) {
    }
}
