/*
 * Builds a result card for native ads that are not admob-style. bindData calls createAdView, which
 * inflates a large layout with a big image and a media view when the ad has a cover image URL, or
 * a small layout otherwise. It then fills the text and icon, and shows the cover image in
 * bigImageView when the media view is absent or not ready. Channel-specific extras are an
 * AdChoicesView for install channels and a brand label for channel 7.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.ad.DuMediaCallBack;
import com.duapps.ad.DuMediaView;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.base.Utils;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.scene.R;
import com.facebook.ads.AdChoicesView;

public class RNCardView extends BaseCardView {

    private View cardContainer;
    private String scene;

    public RNCardView(Context context, NativeAd nativeAd, String scene) {
        this(context, nativeAd, false, scene);
    }

    public RNCardView(Context context, NativeAd nativeAd, boolean showDebug, String scene) {
        super(context, nativeAd, showDebug);
        this.scene = scene;
        bindData();
    }

    @Override
    protected void onViewClicked(View view) {
        LogHelper.d("View", "onView Clicked , View Title :" + nativeAd.getAdTitle());
    }

    @Override
    protected void createAdView() {
        if (bound) {
            return;
        }

        // When the media view reports a click and says it was not clicked itself,
        // Utils.setViewOnClick is called on the icon.
        mediaCallBack = new DuMediaCallBack() {
            @Override
            public void onAdClick() {
                if (duMediaView != null && iconView != null && duMediaView.isClicked() == false) {
                    Utils.setViewOnClick(iconView);
                }
            }
        };

        // A non-empty cover URL chooses the large layout. A null or empty URL chooses the small
        // layout, which leaves bigImageView and duMediaView unset.
        if (!TextUtils.isEmpty(nativeAd.getAdCoverImageUrl())) {
            cardContainer = inflate(context, R.layout.ds_ad_large_card, this);
            bigImageView = (ImageView) cardContainer.findViewById(R.id.ad_card_big_image);
            iconView = (ImageView) cardContainer.findViewById(R.id.ad_item_icon);
            titleView = (TextView) cardContainer.findViewById(R.id.ad_item_title);
            bodyView = (TextView) cardContainer.findViewById(R.id.ad_item_desc);
            actionView = (TextView) cardContainer.findViewById(R.id.ad_card_action_btn);

            // Inflating with this as the root returns this, so searching this or cardContainer
            // finds the same views.
            duMediaView = (DuMediaView) findViewById(R.id.ds_fb_media_view);
            if (CardFactory.isInstallAdChannel(nativeAd.getAdChannelType())) {
                LinearLayout adchoicesContainer = (LinearLayout) cardContainer.findViewById(R.id.fb_adchoices_view);
                // For channel types 2 and 10, getRealData is cast to a Facebook NativeAd to build
                // the AdChoicesView.
                com.facebook.ads.NativeAd fbNativeAd = (com.facebook.ads.NativeAd) nativeAd.getRealData();
                AdChoicesView adChoicesView = new AdChoicesView(context, fbNativeAd, true);
                adchoicesContainer.addView(adChoicesView);
            } else if (nativeAd.getAdChannelType() == 7) {
                TextView brandView = (TextView) this.findViewById(R.id.taboola_right_brand);
                brandView.setVisibility(View.VISIBLE);
                // The brand label keeps its layout text when the ad's brand is null or empty.
                if (nativeAd.getBrand() != null && !nativeAd.getBrand().isEmpty()) {
                    brandView.setText(nativeAd.getBrand());
                }
            }
            bound = true;
            layoutType = 1;
        } else {
            cardContainer = inflate(context, R.layout.ds_ad_small_card, this);
            titleView = (TextView) cardContainer.findViewById(R.id.ad_item_title);
            iconView = (ImageView) cardContainer.findViewById(R.id.ad_item_icon);
            bodyView = (TextView) cardContainer.findViewById(R.id.ad_item_desc);
            actionView = (TextView) cardContainer.findViewById(R.id.ad_card_action_btn);
            bound = true;
            layoutType = 0;
        }
    }

    @Override
    protected void bindData() {
        createAdView();

        titleView.setText(nativeAd.getAdTitle());
        actionView.setText(nativeAd.getAdCallToAction());
        bodyView.setText(nativeAd.getAdBody());
        // The card itself handles clicks on the action button.
        actionView.setOnClickListener(this);

        String iconUrl = nativeAd.getAdIconUrl();
        // For channel 7 the cover image URL is shown in the icon slot instead of the icon URL.
        if (nativeAd.getAdChannelType() == 7) {
            iconUrl = nativeAd.getAdCoverImageUrl();
        }
        imageLoader.displayImage(iconUrl, iconView, imageOptions);

        // A ready media view ends binding here. Otherwise the cover image goes into bigImageView,
        // which exists only in the large layout.
        if (duMediaView != null && isMediaReady()) {
            return;
        }

        // 否则， 采用大图进行加载
        if (nativeAd.getAdCoverImageUrl() != null && bigImageView != null) {
            bigImageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(nativeAd.getAdCoverImageUrl(), bigImageView, bigImageOptions);
        }
    }
}
