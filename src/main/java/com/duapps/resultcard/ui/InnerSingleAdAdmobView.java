/*
 * Full-page native ad view for AdMob-style ads: inflateLayout picks an install or a content layout
 * from the ad's AdMob type and connects the headline, icon or logo, body, media and call-to-action
 * views to Google's native ad view. bindAd then registers the view, fills the title, body, action
 * text and icon, and hands the Google ad object from whichever of three wrapper classes the ad is
 * to the matching native ad view. On the media view's first attach, an ad without video gets its
 * image stretched to fill. Clicks send a ds_full_rpage_ad analytics event tagged with the view
 * type and scene.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.admob.NativeAdAMWrapper;
import com.duapps.ad.admob1.NativeAdAM1Wrapper;
import com.duapps.ad.adx.NativeAdAdxWrapper;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.adbase.CardFactory;
import com.duapps.resultcard.adbase.Refreshable;
import com.duapps.scene.AppContext;
import com.duapps.scene.R;
import com.duapps.utils.Analytics;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONObject;

/*******************************************************
 * 单页广告的admob广告view类
 ********************************************************/
public class InnerSingleAdAdmobView extends BaseCardView {

    private View adRootView;
    private String scene;

    private NativeContentAdView contentAdView;
    private NativeAppInstallAdView installAdView;
    private MediaView mediaView;

    public InnerSingleAdAdmobView(Context context, NativeAd nativeAd, String scene) {
        this(context, nativeAd, false, scene);
    }

    public InnerSingleAdAdmobView(Context context, NativeAd nativeAd, boolean showLabel, String scene) {
        // bindAd runs in the constructor, so scene is set first; clickListener and adUnsupported
        // are field initializers and are set before the body runs.
        super(context, nativeAd, showLabel, true);
        this.scene = scene;
        bindAd();
    }

    @Override
    protected void onViewClicked(View v) {
        //do nothing
    }

    /**
     * Set when the ad's AdMob type is neither install nor content. In that case no views are
     * looked up, and bindAd, reportAction and the media listener all skip their work.
     */
    private boolean adUnsupported = false;

    @Override
    protected void inflateLayout() {
        // Only a supported layout sets inflated, so for an unsupported type each call goes through
        // the type check again.
        if (inflated) {
            return;
        }
        // Icons show the default small icon while loading, for an empty URL and on failure;
        // RGB_565 uses two bytes per pixel instead of four, and decoded bitmaps are cached on disk
        // only.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ds_ad_default_small_icon)
                .showImageForEmptyUri(R.drawable.ds_ad_default_small_icon)
                .showImageOnFail(R.drawable.ds_ad_default_small_icon)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        int adType = nativeAd.getAdmobAdType();
        // The install layout binds an icon view, while the content layout binds the same ImageView
        // as the logo. adViewType records which layout was used, 1 for install and 0 for content,
        // for the adview field.
        if (CardFactory.isInstallAdmobType(adType)) {
            //使用google的安装ad布局
            adRootView = inflate(context, R.layout.ds_inner_single_page_ad_am_install_layout, this);
            installAdView = (NativeAppInstallAdView) adRootView.findViewById(R.id.google_ad);
            mediaView = (MediaView) adRootView.findViewById(R.id.toolbox_normal_list_item_media);
            titleView = (TextView) adRootView.findViewById(R.id.toolbox_normal_listitem_name);
            iconView = (ImageView) adRootView.findViewById(R.id.toolbox_normal_listitem_icon);
            descView = (TextView) adRootView.findViewById(R.id.toolbox_normal_listitem_des);
            actionButton = (TextView) adRootView.findViewById(R.id.ad_action_btn);
            shimmerLayout = (ShimmerLJYFrameLayout) adRootView.findViewById(R.id.shimmer_container);
            shimmerLayout.setAutoStart(true);
            installAdView.setHeadlineView(titleView);
            installAdView.setIconView(iconView);
            installAdView.setBodyView(descView);
            installAdView.setMediaView(mediaView);
            // The call-to-action view is the shimmer container rather than the text button, so the
            // whole container is what the Google view treats as the action.
            installAdView.setCallToActionView(shimmerLayout);
            inflated = true;
            adViewType = 1;
        } else if (CardFactory.isContentAdmobType(adType)) {
            //使用google的内容ad布局
            adRootView = inflate(context, R.layout.ds_inner_single_page_ad_am_content_layout, this);
            contentAdView = (NativeContentAdView) adRootView.findViewById(R.id.google_ad);
            titleView = (TextView) adRootView.findViewById(R.id.toolbox_normal_listitem_name);
            iconView = (ImageView) adRootView.findViewById(R.id.toolbox_normal_listitem_icon);
            descView = (TextView) adRootView.findViewById(R.id.toolbox_normal_listitem_des);
            actionButton = (TextView) adRootView.findViewById(R.id.ad_action_btn);
            shimmerLayout = (ShimmerLJYFrameLayout) adRootView.findViewById(R.id.shimmer_container);
            mediaView = (MediaView) adRootView.findViewById(R.id.toolbox_normal_list_item_media);
            shimmerLayout.setAutoStart(true);
            contentAdView.setHeadlineView(titleView);
            contentAdView.setLogoView(iconView);
            contentAdView.setBodyView(descView);
            contentAdView.setCallToActionView(shimmerLayout);
            contentAdView.setMediaView(mediaView);
            inflated = true;
            adViewType = 0;
        } else {
            // Neither type applies, so mediaView stays null; this is why the attach listener below
            // is only added for supported types.
            adUnsupported = true;
        }

        if (!adUnsupported) {
            // The listener removes itself on attach or on detach, so its work runs at most once
            // per view.
            mediaView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                @Override
                public void onViewAttachedToWindow(View v) {
                    // For an ad without video, the first ImageView child of the media view is made
                    // to fill it with center crop. hasVideo only checks install ads, so content
                    // ads always take this path.
                    if (!hasVideo()) {
                        if (v instanceof MediaView) {
                            FrameLayout viewGroup = (FrameLayout) v;
                            int childCount = viewGroup.getChildCount();
                            for (int i = 0; i < childCount; i++) {

                                if (viewGroup.getChildAt(i) instanceof ImageView) {
                                    ImageView imageView = (ImageView) viewGroup.getChildAt(i);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    imageView.setLayoutParams(layoutParams);
                                    LogHelper.d("AdmobAd", "fix hit ImageView success");
                                    break;
                                }
                            }
                        }
                    }

                    // Debug builds log the media view's class and the class of each of its
                    // children.
                    if (AppContext.isDebug()) {
                        if (v instanceof MediaView) {
                            FrameLayout viewGroup = (FrameLayout) v;
                            LogHelper.d("AdmobAd", "ViewGroup Class = " + v.getClass().getName());
                            int childCount = viewGroup.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                LogHelper.d("AdmobAd", "child at " + i + ":" + viewGroup.getChildAt(i).getClass().getName());
                            }
                        }
                    }

                    mediaView.removeOnAttachStateChangeListener(this);
                }


                @Override
                public void onViewDetachedFromWindow(View v) {
                    mediaView.removeOnAttachStateChangeListener(this);
                }
            });
        }
    }

    @Override
    protected void bindAd() {
        // The layout must exist before binding, since the text and icon views come from it.
        inflateLayout();
        if (adUnsupported) {
            return;
        }
        // registerView runs before the null check, so a supported layout is registered even when
        // there is no ad.
        registerView();
        //绑定数据
        if (nativeAd == null) {
            return;
        }
        titleView.setText(nativeAd.getAdTitle());
        descView.setText(nativeAd.getAdBody());
        actionButton.setText(nativeAd.getAdCallToAction());

        // Clicks reported through this listener send a ds_full_rpage_ad event with action cl.
        setDXClickListener(clickListener);
        // The icon loads through the shared image loader with the options built in inflateLayout.
        imageLoader.displayImage(nativeAd.getAdIconUrl(), iconView, imageOptions);
        LogHelper.d("imageUrl==", nativeAd.getAdCoverImageUrl());
        LogHelper.d("getIconUrl==", nativeAd.getAdIconUrl());

        if (CardFactory.isContentAdmobType(nativeAd.getAdmobAdType())) {
            nativeAd.getAdIconUrl();
        }

        NativeAdAMWrapper amWrapper = null;
        NativeAdAdxWrapper adXWrapper = null;
        NativeAdAM1Wrapper am1Wrapper = null;

        // The class of the ad decides which one wrapper variable is set. Any other class returns
        // here, leaving the texts and icon bound but the Google view without an ad.
        if (nativeAd instanceof NativeAdAMWrapper) {
            amWrapper = (NativeAdAMWrapper) nativeAd;
        } else if (nativeAd instanceof NativeAdAdxWrapper) {
            adXWrapper = (NativeAdAdxWrapper) nativeAd;
        } else if (nativeAd instanceof NativeAdAM1Wrapper) {
            am1Wrapper = (NativeAdAM1Wrapper) nativeAd;
        } else {
            return;
        }

        if (amWrapper == null && adXWrapper == null && am1Wrapper == null) {
            return;
        }
        // The Google ad object is given only when the wrapper reports the same kind as the
        // inflated layout; the null checks on installAdView and contentAdView skip a view of the
        // kind that was not inflated.
        if (CardFactory.isInstallAdmobType(nativeAd.getAdmobAdType())) {
            if (installAdView != null && amWrapper != null && amWrapper.isInstallAd()) {
                installAdView.setNativeAd(amWrapper.getAdmobNativeAd().mNativeAppInstallAd);
            } else if (installAdView != null && adXWrapper != null && adXWrapper.isInstallAd()) {
                installAdView.setNativeAd(adXWrapper.getAdxNativeAd().mNativeAppInstallAd);
            } else if (installAdView != null && am1Wrapper != null && am1Wrapper.isInstallAd()) {
                installAdView.setNativeAd(am1Wrapper.getAdmobNativeAd().mNativeAppInstallAd);
            }
        } else if (CardFactory.isContentAdmobType(nativeAd.getAdmobAdType())) {
            if (contentAdView != null && amWrapper != null && amWrapper.isContentAd()) {
                contentAdView.setNativeAd(amWrapper.getAdmobNativeAd().mNativeContentAd);
            } else if (contentAdView != null && adXWrapper != null && adXWrapper.isContentAd()) {
                contentAdView.setNativeAd(adXWrapper.getAdxNativeAd().mNativeContentAd);
            } else if (contentAdView != null && am1Wrapper != null && am1Wrapper.isContentAd()) {
                contentAdView.setNativeAd(am1Wrapper.getAdmobNativeAd().mNativeContentAd);
            }
        }
    }

    private Refreshable clickListener = new Refreshable() {
        @Override
        public void refresh() {
            reportAction("cl");
        }
    };

    /**
     * Sends one ds_full_rpage_ad event, and the page is always INNER_SINGLE whatever page shows
     * the view. Any exception, including one from a null nativeAd, is printed and the event is
     * dropped.
     */
    public void reportAction(String action) {
        if (adUnsupported) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("adsrc", nativeAd.getSourceType());
            json.put("adview", adViewType);
            json.put("action", action);
            json.put("page", CardPage.INNER_SINGLE.getKey());
            json.put("scene", scene);
            LogHelper.d("ResultCard", "Card Report :  " + json.toString());
            Analytics.getInstance(AppContext.getContext()).report("ds_full_rpage_ad", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads hasVideoContent from the install ad's video controller. Content ads, other wrapper
     * classes and an install type whose wrapper is not an install ad all give false. For example,
     * a content ad in a NativeAdAMWrapper returns false, so the image fix is applied.
     */
    private boolean hasVideo() {
        boolean hasVideoContent = false;

        NativeAdAMWrapper amWrapper = null;
        NativeAdAdxWrapper adXWrapper = null;
        NativeAdAM1Wrapper am1Wrapper = null;

        if (nativeAd instanceof NativeAdAMWrapper) {
            amWrapper = (NativeAdAMWrapper) nativeAd;
        } else if (nativeAd instanceof NativeAdAdxWrapper) {
            adXWrapper = (NativeAdAdxWrapper) nativeAd;
        } else if (nativeAd instanceof NativeAdAM1Wrapper) {
            am1Wrapper = (NativeAdAM1Wrapper) nativeAd;
        } else {
            return false;
        }

        if (CardFactory.isInstallAdmobType(nativeAd.getAdmobAdType())) {
            if (installAdView != null && amWrapper != null && amWrapper.isInstallAd()) {
                hasVideoContent = amWrapper.getAdmobNativeAd().mNativeAppInstallAd.getVideoController().hasVideoContent();
            } else if (installAdView != null && adXWrapper != null && adXWrapper.isInstallAd()) {
                hasVideoContent = adXWrapper.getAdxNativeAd().mNativeAppInstallAd.getVideoController().hasVideoContent();
            } else if (installAdView != null && am1Wrapper != null && am1Wrapper.isInstallAd()) {
                hasVideoContent = am1Wrapper.getAdmobNativeAd().mNativeAppInstallAd.getVideoController().hasVideoContent();
            }
        }
        return hasVideoContent;
    }
}
