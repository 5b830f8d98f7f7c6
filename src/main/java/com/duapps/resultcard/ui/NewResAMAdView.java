/*
 * Renders a native ad from the Google ads SDK as a result card. The constructor calls populateAd,
 * which runs initViews to pick the install or content layout from the ad's admob type. initViews
 * registers shared child views as that ad view's headline, icon or logo, body, media and
 * call-to-action. Unknown types set adUnsupported, which makes populateAd and reportAction stop
 * early. populateAd fills text and icon, unwraps the SDK ad object from one of three wrapper
 * classes and attaches it to the matching ad view. A one-shot attach listener on the media view
 * uses hasVideo to decide whether to stretch its image child.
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

import org.json.JSONObject;

/**
 * 用于AdMob广告渲染成卡片布局的view
 */
public class NewResAMAdView extends BaseCardView {
    /**
     * Only one of installAdView and contentAdView is set, matching the layout chosen in initViews;
     * the other stays null.
     */
    private NativeAppInstallAdView installAdView;
    private NativeContentAdView contentAdView;
    private CardPage page;
    private String scene;
    private MediaView admobMediaView;
    /**
     * The shimmer container, not the button text, is registered as the call-to-action view.
     */
    private ShimmerLJYFrameLayout shimmerContainer;

    /**
     * Root returned by inflate; since this view is passed as parent, it is this view itself.
     */
    private View adInflatedView;

    /**
     * 当前的ad的类型是否不被逻辑支持
     */
    private boolean adUnsupported = false;

    public NewResAMAdView(Context context, CardPage page, NativeAd ad, String scene) {
        this(context, page, ad, false, scene);
    }

    /**
     * needLongClick goes to the base class; the four-argument constructor passes false.
     */
    public NewResAMAdView(Context context, CardPage page, NativeAd ad, boolean needLongClick, String scene) {
        super(context, ad, needLongClick, true);
        this.page = page;
        this.scene = scene;
        populateAd();
    }

    @Override
    protected void initViews() {
        // The initialized flag keeps the layout from being inflated twice.
        if(initialized){
            return;
        }

        // These options replace the inherited icon options: the default small icon covers loading,
        // failure and empty URLs, RGB_565 uses 2 bytes per pixel instead of 4, and icons are
        // cached on disk only.
        iconOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().
                showImageOnFail(R.drawable.ds_ad_default_small_icon)
                .showImageForEmptyUri(R.drawable.ds_ad_default_small_icon)
                .showImageOnLoading(R.drawable.ds_ad_default_small_icon)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        // ad is dereferenced here without a check, so this view needs a non-null ad.
        int adType = ad.getAdmobAdType();
        if (CardFactory.isInstallAdmobType(adType)) {
            adInflatedView=inflate(context, R.layout.ds_ad_am_install_new_res, this);
            installAdView = (NativeAppInstallAdView) adInflatedView.findViewById(R.id.google_ad);
            findAdViews();
            installAdView.setHeadlineView(titleView);
            installAdView.setIconView(iconView);
            installAdView.setBodyView(descView);
            installAdView.setMediaView(admobMediaView);
            installAdView.setCallToActionView(shimmerContainer);
            // Install layouts register the image as the icon and record adViewType 1; content
            // layouts below use the logo slot and record 0.
            adViewType = 1;
        } else if (CardFactory.isContentAdmobType(adType)) {
            adInflatedView=inflate(context, R.layout.ds_ad_am_content_new_res, this);
            contentAdView = (NativeContentAdView) adInflatedView.findViewById(R.id.google_ad);
            findAdViews();
            contentAdView.setHeadlineView(titleView);
            contentAdView.setLogoView(iconView);
            contentAdView.setBodyView(descView);
            contentAdView.setCallToActionView(shimmerContainer);
            contentAdView.setMediaView(admobMediaView);
            adViewType = 0;
        } else {
            // No layout is inflated and initialized stays false, so every later initViews call
            // checks the type again.
            adUnsupported = true;
        }
    }

    /**
     * 提出逻辑中出现多次的处理部分，所有view根据不同format的样式提取出来
     */
    private void findAdViews(){
        // Both layouts must use these same ids, because one lookup serves both.
        titleView = (TextView) adInflatedView.findViewById(R.id.toolbox_normal_listitem_name);
        iconView = (ImageView) adInflatedView.findViewById(R.id.toolbox_normal_listitem_icon);
        descView = (TextView) adInflatedView.findViewById(R.id.toolbox_normal_listitem_des);
        actionButton = (TextView) adInflatedView.findViewById(R.id.toolbox_normal_listitem_free_btn);
        shimmerContainer = (ShimmerLJYFrameLayout) adInflatedView.findViewById(R.id.shimmer_container);
        admobMediaView=(MediaView) adInflatedView.findViewById(R.id.toolbox_normal_list_item_media);
        // The listener removes itself on first attach or on detach, so the image adjustment runs
        // at most once per view.
        admobMediaView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Without video, the first ImageView child of the media view is set to center crop
                // and made to fill it; the loop stops at that first match.
                if (!hasVideo()) {
                    // 给无视频的封面图赋予xy 100%
                    if (view instanceof MediaView) {
                        // The cast relies on MediaView being a FrameLayout subclass.
                        FrameLayout mediaFrame = (FrameLayout) view;
                        // 寻找到父容器ViewGroup的孩子ImageView
                        for (int i = 0; i < mediaFrame.getChildCount(); i++) {
                            if (mediaFrame.getChildAt(i) instanceof ImageView) {
                                ImageView imageView = (ImageView) mediaFrame.getChildAt(i);

                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                imageView.setLayoutParams(layoutParams);

                                LogHelper.d("AdmobAd", "fix hit ImageView success");
                                break;
                            }
                        }
                    }
                }
                if (AppContext.isDebug()) {

                    //debug 下打印显示结构
                    if (view instanceof MediaView) {
                        FrameLayout mediaFrame = (FrameLayout) view;
                        LogHelper.d("AdmobAd", "ViewGroup Class = " + view.getClass().getName());
                        for (int i = 0; i < mediaFrame.getChildCount(); i++) {
                            LogHelper.d("AdmobAd", "child at " + i + ":" + mediaFrame.getChildAt(i).getClass().getName());
                        }
                    }
                }
                admobMediaView.removeOnAttachStateChangeListener(this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                admobMediaView.removeOnAttachStateChangeListener(this);

            }
        });
        shimmerContainer.setAutoStart(true);
        initialized=true;
    }

    @Override
    protected void populateAd() {
        initViews();
        // Unsupported types return before bindAd, leaving the card without content.
        if(adUnsupported){
            return;
        }
        bindAd();
        if (ad == null) return;
        titleView.setText(ad.getAdTitle());
        descView.setText(ad.getAdBody());
        actionButton.setText(ad.getAdCallToAction());
        // Hands clickListener to the base class; its refresh sends one "cl" action.
        setDXClickListener(clickListener);
        imageLoader.displayImage(ad.getAdIconUrl(), iconView, iconOptions);
        LogHelper.d("imageUrl==", ad.getAdCoverImageUrl());
        LogHelper.d("getIconUrl==", ad.getAdIconUrl());

        if (CardFactory.isContentAdmobType(ad.getAdmobAdType())) {
            ad.getAdIconUrl();
        }
        // The instanceof chain sets exactly one wrapper; any other NativeAd subtype returns here
        // with text and icon filled but no SDK ad attached.
        NativeAdAMWrapper admobWrapper = null;
        NativeAdAdxWrapper adxWrapper = null;
        NativeAdAM1Wrapper admobWrapper1 = null;
        if (ad instanceof NativeAdAMWrapper) {
            admobWrapper = (NativeAdAMWrapper) ad;
        } else if (ad instanceof NativeAdAdxWrapper) {
            adxWrapper = (NativeAdAdxWrapper) ad;
        } else if (ad instanceof NativeAdAM1Wrapper) {
            admobWrapper1 = (NativeAdAM1Wrapper) ad;
        } else {
            return;
        }

        if (admobWrapper == null && adxWrapper == null && admobWrapper1 == null) return;

        // The SDK ad is attached only when the layout type and the wrapper's own isInstallAd or
        // isContentAd agree; otherwise the ad view gets no native ad.
        if (CardFactory.isInstallAdmobType(ad.getAdmobAdType())) {
            if (installAdView != null && admobWrapper != null && admobWrapper.isInstallAd()) {
                installAdView.setNativeAd(admobWrapper.getAdmobNativeAd().mNativeAppInstallAd);
            } else if (installAdView != null && adxWrapper != null && adxWrapper.isInstallAd()) {
                installAdView.setNativeAd(adxWrapper.getAdxNativeAd().mNativeAppInstallAd);
            } else if (installAdView != null && admobWrapper1 != null && admobWrapper1.isInstallAd()) {
                installAdView.setNativeAd(admobWrapper1.getAdmobNativeAd().mNativeAppInstallAd);
            }
        } else if (CardFactory.isContentAdmobType(ad.getAdmobAdType())) {
            if (contentAdView != null && admobWrapper != null && admobWrapper.isContentAd()) {
                contentAdView.setNativeAd(admobWrapper.getAdmobNativeAd().mNativeContentAd);
            } else if (contentAdView != null && adxWrapper != null && adxWrapper.isContentAd()) {
                contentAdView.setNativeAd(adxWrapper.getAdxNativeAd().mNativeContentAd);
            } else if (contentAdView != null && admobWrapper1 != null && admobWrapper1.isContentAd()) {
                contentAdView.setNativeAd(admobWrapper1.getAdmobNativeAd().mNativeContentAd);
            }
        }
    }

    /**
     * Does nothing; click reports for this card come from clickListener, which is registered in
     * populateAd.
     */
    @Override
    protected void onAdClick(View v) {
    }

    private Refreshable clickListener = new Refreshable() {

        @Override
        public void refresh() {
            reportAction("cl");
        }
    };

    public void reportAction(String action) {
        // Unsupported ads are never reported. Any exception while building or sending, such as a
        // null page, is printed and the event is dropped.
        if (adUnsupported) return;
        try {
            JSONObject param = new JSONObject();
            param.put("adsrc", ad.getSourceType());
            param.put("adview", adViewType);//1:install ad,0:content ad
            param.put("action", action);
            param.put("page", page.getKey());
            param.put("scene", scene);

            LogHelper.d("ResultCard", "Card Report :  " + param.toString());
            Analytics.getInstance(AppContext.getAppContext()).report("ds_srp_ad", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断广告真正是否包含有视频广告
     */
    private boolean hasVideo() {
        // Only install-type ads can report video. Content ads and other wrapper types always
        // return false, so their media image is always stretched.
        NativeAdAMWrapper admobWrapper = null;
        NativeAdAdxWrapper adxWrapper = null;
        NativeAdAM1Wrapper admobWrapper1 = null;
        if (ad instanceof NativeAdAMWrapper) {
            admobWrapper = (NativeAdAMWrapper) ad;
        } else if (ad instanceof NativeAdAdxWrapper) {
            adxWrapper = (NativeAdAdxWrapper) ad;
        } else if (ad instanceof NativeAdAM1Wrapper) {
            admobWrapper1 = (NativeAdAM1Wrapper) ad;
        } else {
            return false;
        }

        boolean hasVideo = false;
        if (CardFactory.isInstallAdmobType(ad.getAdmobAdType())) {
            if (installAdView != null && admobWrapper != null && admobWrapper.isInstallAd()) {
                hasVideo = admobWrapper.getAdmobNativeAd().mNativeAppInstallAd.getVideoController().hasVideoContent();
            } else if (installAdView != null && adxWrapper != null && adxWrapper.isInstallAd()) {
                hasVideo = adxWrapper.getAdxNativeAd().mNativeAppInstallAd.getVideoController().hasVideoContent();
            } else if (installAdView != null && admobWrapper1 != null && admobWrapper1.isInstallAd()) {
                hasVideo = admobWrapper1.getAdmobNativeAd().mNativeAppInstallAd.getVideoController().hasVideoContent();
            }
        }
        return hasVideo;
    }
}
