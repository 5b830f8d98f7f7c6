/*
 * Builds a result card for admob-style native ads. The constructor sets rounded-icon image
 * options, then bindData inflates an install or content layout chosen by the ad's admob type. It
 * fills the title, body, action and icon, and registers the wrapped Google native ad object with
 * the matching Google ad view. Which wrapper class the ad is (one of three) decides where that
 * object is read from. A one-shot attach listener on the MediaView stretches a static image to
 * fill it when the ad has no video, and ads of any other admob type are reported and left without
 * views.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.admob.NativeAdAMWrapper;
import com.duapps.ad.admob1.NativeAdAM1Wrapper;
import com.duapps.ad.adx.NativeAdAdxWrapper;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.base.Utils;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.stats.StatsReportHelper;
import com.duapps.scene.AppContext;
import com.duapps.scene.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class RAMCardView extends BaseCardView {

    /**
     * Set only when the install layout is chosen and null otherwise, which the setNativeAd
     * branches and hasVideo both check.
     */
    private NativeAppInstallAdView admobInstallView;

    /**
     * Set only when the content layout is chosen and null otherwise.
     */
    private NativeContentAdView admobContentView;

    /**
     * Found in whichever layout was inflated; its attach listener adjusts the image.
     */
    private MediaView mediaView;

    private View adContainer;
    /**
     * Set when the admob type is neither 1 nor 0, so that bindData stops before using view fields
     * that were never looked up.
     */
    private boolean unsupportedAd = false;

    public RAMCardView(Context context, NativeAd nativeAd, boolean showDebug, String scene) {
        super(context, nativeAd, showDebug);
        // Must be set before bindData below, which passes imageOptions to displayImage. Icons use
        // one default drawable for loading, empty URI and failure, RGB_565, no memory or disk
        // caching, and corners rounded by 9 dp converted to pixels.
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnFail(R.drawable.ds_ad_default_small_icon)
                .showImageForEmptyUri(R.drawable.ds_ad_default_small_icon)
                .showImageOnLoading(R.drawable.ds_ad_default_small_icon)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(Utils.dip2px(this.context, 9.0F)))
                .cacheOnDisk(false)
                .build();
        this.unsupportedAd = false;
        bindData();
    }

    public RAMCardView(Context context, NativeAd nativeAd, String scene) {
        this(context, nativeAd, false, scene);
    }

    /**
     * Clicks need no handling in this card.
     */
    @Override
    protected void onViewClicked(View view) {

    }

    @Override
    protected void createAdView() {
        // bound is set only by bindViews, so a call after a successful inflate does nothing. After
        // an unsupported type bound stays false, and a later call reports the type again.
        if (bound) {
            return;
        }

        int admobAdType = nativeAd.getAdmobAdType();
        if (CardFactory.isInstallAdmobType(admobAdType)) {
            adContainer = inflate(context, R.layout.ds_ad_admob_install_layout, this);
            admobInstallView = (NativeAppInstallAdView) adContainer.findViewById(R.id.google_ad);
            // bindViews must run before these setters so the views handed to the Google view come
            // from this inflated layout.
            bindViews();
            admobInstallView.setHeadlineView(titleView);
            admobInstallView.setIconView(iconView);
            admobInstallView.setBodyView(bodyView);
            admobInstallView.setMediaView(mediaView);
            admobInstallView.setCallToActionView(actionView);
            layoutType = 0;
        } else if (CardFactory.isContentAdmobType(admobAdType)) {
            adContainer = inflate(context, R.layout.ds_ad_admob_content_layout, this);
            admobContentView = (NativeContentAdView) adContainer.findViewById(R.id.google_ad);
            bindViews();
            admobContentView.setHeadlineView(titleView);
            admobContentView.setLogoView(iconView);
            admobContentView.setBodyView(bodyView);
            admobContentView.setCallToActionView(actionView);
            admobContentView.setMediaView(mediaView);
            layoutType = 1;
        } else {
            // Other types inflate nothing; the type is reported, and unsupportedAd makes bindData
            // return before setting text on views that are still null.
            StatsReportHelper
                    .reprotAMCheck(context, admobAdType);
            this.unsupportedAd = true;
        }

    }

    /**
     * Looks up the child ids shared by both layouts inside adContainer, so createAdView must have
     * inflated a layout first.
     */
    protected void bindViews() {
        titleView = (TextView) adContainer.findViewById(R.id.ad_item_title);
        iconView = (ImageView) adContainer.findViewById(R.id.ad_item_icon);
        actionView = (TextView) adContainer.findViewById(R.id.ad_card_action_btn);
        bodyView = (TextView) adContainer.findViewById(R.id.ad_item_desc);
        mediaView = (MediaView) adContainer.findViewById(R.id.toolbox_normal_list_item_media);

        // Added before the view is attached, so the image adjustment runs on the first attach.
        mediaView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

            // If the view detaches before the attach work ran, the listener is dropped here and
            // the adjustment never runs.
            @Override
            public void onViewDetachedFromWindow(View v) {
                //release
                mediaView.removeOnAttachStateChangeListener(this);
            }

            @Override
            public void onViewAttachedToWindow(View v) {

                // hasVideo can be true only for install-type ads, so content ads always take the
                // image branch.
                boolean hasVideo = hasVideo();


                if (!hasVideo) {
                    if (v instanceof MediaView) {
                        MediaView mv = (MediaView) v;
                        // Only the first ImageView child is changed: it is centre-cropped and
                        // sized MATCH_PARENT on both axes, then the loop stops.
                        for (int i = 0; i < mv.getChildCount(); i++) {
                            if (mv.getChildAt(i) instanceof ImageView) {
                                ImageView imageView = (ImageView) mv.getChildAt(i);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                imageView.setLayoutParams(layoutParams);
                                LogHelper.d("AdmobAd", "ImageView fix hit ImageView success");
                                break;
                            }

                        }
                    }
                }

                // Debug builds log the MediaView's class and each child's class.
                if (AppContext.isDebug()) {
                    if (v instanceof MediaView) {
                        MediaView mv = (MediaView) v;
                        LogHelper.d("AdmobAd", "ViewGroup Class = " + mv.getClass().getName());
                        for (int i = 0; i < mv.getChildCount(); i++) {
                            LogHelper.d("AdmobAd", "child at " + i + ":" + mv.getChildAt(i).getClass().getName());
                        }
                    }
                }

                // Removing itself here makes the adjustment run once, even if the view is attached
                // again later.
                mediaView.removeOnAttachStateChangeListener(this);
            }
        });
        // Marks the views as bound so createAdView does not inflate a second layout.
        bound = true;
    }

    @Override
    protected void bindData() {
        // createAdView runs first so the view fields exist before text is set.
        createAdView();

        if (this.unsupportedAd) {
            return;
        }

        if (nativeAd == null) {
            return;
        }
        titleView.setText(nativeAd.getAdTitle());
        bodyView.setText(nativeAd.getAdBody());
        actionView.setText(nativeAd.getAdCallToAction());
        // Uses the rounded-icon options built in the constructor.
        imageLoader.displayImage(nativeAd.getAdIconUrl(), iconView, imageOptions);
        LogHelper.d("getIconUrl==", nativeAd.getAdIconUrl());
        NativeAdAMWrapper admobNativeAdWrapper = null;
        NativeAdAdxWrapper adxNativeAdWrapper = null;
        NativeAdAM1Wrapper admob1NativeAdWrapper = null;

        // One of the three wrappers is kept. Any other NativeAd class returns here with its text
        // shown but no Google ad set on the view.
        if (nativeAd instanceof NativeAdAMWrapper) {
            admobNativeAdWrapper = (NativeAdAMWrapper) nativeAd;
        } else if (nativeAd instanceof NativeAdAdxWrapper) {
            adxNativeAdWrapper = (NativeAdAdxWrapper) nativeAd;
        } else if (nativeAd instanceof NativeAdAM1Wrapper) {
            admob1NativeAdWrapper = (NativeAdAM1Wrapper) nativeAd;
        } else {
            return;
        }

        if ((admobNativeAdWrapper == null && adxNativeAdWrapper == null && admob1NativeAdWrapper == null)) {
            return;
        }

        // A Google ad is set only when the admob type, the wrapper's own install or content flag,
        // and the non-null matching view all agree. If none agree, the view is left without a
        // native ad.
        if (CardFactory.isInstallAdmobType(nativeAd.getAdmobAdType())) {
            if (admobInstallView != null && admobNativeAdWrapper != null && admobNativeAdWrapper.isInstallAd()) {
                admobInstallView.setNativeAd(
                        admobNativeAdWrapper.getAdmobNativeAd().mNativeAppInstallAd);
            } else if (admobInstallView != null && adxNativeAdWrapper != null && adxNativeAdWrapper.isInstallAd()) {
                admobInstallView
                        .setNativeAd(adxNativeAdWrapper.getAdxNativeAd().mNativeAppInstallAd);
            } else if (admobInstallView != null && admob1NativeAdWrapper != null && admob1NativeAdWrapper
                    .isInstallAd()) {
                admobInstallView
                        .setNativeAd(
                                admob1NativeAdWrapper.getAdmobNativeAd().mNativeAppInstallAd);
            }
        } else if (CardFactory.isContentAdmobType(nativeAd.getAdmobAdType())) {
            if (admobContentView != null && admobNativeAdWrapper != null && admobNativeAdWrapper.isContentAd()) {
                admobContentView
                        .setNativeAd(admobNativeAdWrapper.getAdmobNativeAd().mNativeContentAd);
            } else if (admobContentView != null && adxNativeAdWrapper != null && adxNativeAdWrapper.isContentAd()) {
                admobContentView.setNativeAd(adxNativeAdWrapper.getAdxNativeAd().mNativeContentAd);
            } else if (admobContentView != null && admob1NativeAdWrapper != null && admob1NativeAdWrapper
                    .isContentAd()) {
                admobContentView.setNativeAd(
                        admob1NativeAdWrapper.getAdmobNativeAd().mNativeContentAd);
            }
        }
    }

    @Override
    public void destroy() {

        // Dereferences nativeAd, so it relies on the card having been built with an ad, and the
        // interaction registration is cleared before release().
        nativeAd.registerViewForInteraction(null);

        release();
    }

    /**
     * Uses the same wrapper dispatch as bindData and reads hasVideoContent from the install ad's
     * video controller. It returns false for content-type ads, for other wrapper classes, and when
     * no install view exists.
     */
    private boolean hasVideo() {
        boolean hasVideo = false;

        NativeAdAMWrapper admobNativeAdWrapper = null;
        NativeAdAdxWrapper adxNativeAdWrapper = null;
        NativeAdAM1Wrapper admob1NativeAdWrapper = null;
        if (nativeAd instanceof NativeAdAMWrapper) {
            admobNativeAdWrapper = (NativeAdAMWrapper) nativeAd;
        } else if (nativeAd instanceof NativeAdAdxWrapper) {
            adxNativeAdWrapper = (NativeAdAdxWrapper) nativeAd;
        } else if (nativeAd instanceof NativeAdAM1Wrapper) {
            admob1NativeAdWrapper = (NativeAdAM1Wrapper) nativeAd;
        } else {
            return false;
        }

        if (CardFactory.isInstallAdmobType(nativeAd.getAdmobAdType())) {
            if (admobInstallView != null && admobNativeAdWrapper != null && admobNativeAdWrapper.isInstallAd()) {
                hasVideo = admobNativeAdWrapper.getAdmobNativeAd().mNativeAppInstallAd
                        .getVideoController().hasVideoContent();
            } else if (admobInstallView != null && adxNativeAdWrapper != null && adxNativeAdWrapper.isInstallAd()) {
                hasVideo = adxNativeAdWrapper.getAdxNativeAd().mNativeAppInstallAd
                        .getVideoController().hasVideoContent();
            } else if (admobInstallView != null && admob1NativeAdWrapper != null && admob1NativeAdWrapper
                    .isInstallAd()) {
                hasVideo = admob1NativeAdWrapper.getAdmobNativeAd().mNativeAppInstallAd
                        .getVideoController().hasVideoContent();
            }
        }
        return hasVideo;
    }

}
