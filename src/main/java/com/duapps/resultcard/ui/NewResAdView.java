/*
 * Shows one result-page card that renders a native ad when one is supplied, or otherwise promotes
 * one of two packages, OPTIMIZER_PACKAGE or BATTERY_PACKAGE. The constructor runs populateContent,
 * which inflates the views once through bindViews and then either fills them from the ad or hands
 * off to bindContent for the promotion; bindAd then wires the ad for interaction. On
 * install-channel ads, the close button destroys the ad and nulls nativeAd. From then on the card
 * acts as a promotion: handleClick launches or installs the promoted package, and reportAction
 * stops reporting. Each bindContent call stores the other package, so the promoted package
 * alternates between showings.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duapps.ad.DuMediaCallBack;
import com.duapps.ad.DuMediaView;
import com.duapps.ad.base.Utils;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.CardReporter;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.adbase.CardFactory;
import com.duapps.resultcard.adbase.Refreshable;
import com.duapps.adunlock.AdUnlockManager;
import com.duapps.utils.Analytics;
import com.duapps.utils.NetworkUtils;
import com.galneto.smartcooler.util.PackageUtils;
import com.duapps.scene.AppContext;
import com.duapps.scene.R;
import com.duapps.scene.SceneConfig;
import com.duapps.stats.AppPromoteStats;
import com.duapps.stats.SceneReporter;
import com.galneto.smartcooler.cpuguard.ad.AdJumpUtils;
import com.facebook.ads.AdChoicesView;

import org.json.JSONException;
import org.json.JSONObject;

public class NewResAdView extends BaseCardView {
    private static final String OPTIMIZER_PACKAGE = "com.dianxinos.optimizer.duplay";
    private static final String BATTERY_PACKAGE = "com.dianxinos.dxbs";

    /**
     * True when the promotion targets OPTIMIZER_PACKAGE and false for BATTERY_PACKAGE. Only
     * bindContent sets it, and handleClick reads it, so a click acts on the package that was last
     * shown.
     */
    private boolean boosterMode;

    private CardPage resultEntry;
    private String sceneId;

    private View closeButton;
    private LinearLayout adChoicesContainer;
    private View cornerView;

    private View rootView;
    /**
     * Passed to setDXClickListener in populateContent. Each refresh logs a "cl" action, which
     * reportAction drops once nativeAd is null.
     */
    private Refreshable clickCallback = new Refreshable() {
        @Override
        public void refresh() {
            reportAction("cl");
        }
    };

    public NewResAdView(Context context, CardPage resultEntry, NativeAd nativeAd,
                        String sceneId) {
        super(context, nativeAd, false, true);
        this.resultEntry = resultEntry;
        this.sceneId = sceneId;
        // bindAd relies on shimmerContainer and the other views that populateContent sets up
        // through bindViews, so this call has to come first.
        populateContent();
        if (this.nativeAd != null) {
            bindAd();
        }
    }

    @Override
    protected void bindViews() {
        // The guard makes later calls return at once, so inflation, the view lookups and viewType
        // are all fixed on the first call.
        if (viewsInflated) {
            return;
        }

        // viewType, later sent as "adview", is 1 when the ad has a cover URL and 0 when it has
        // none; with no ad it keeps its previous value.
        if (nativeAd != null && !TextUtils.isEmpty(nativeAd.getAdCoverImageUrl())) {
            viewType = 1;
        } else if (nativeAd != null && TextUtils.isEmpty(nativeAd.getAdCoverImageUrl())) {
            viewType = 0;
        }

        rootView = inflate(context, R.layout.ds_ad_new_result_page, this);

        shimmerContainer = (ShimmerLJYFrameLayout) rootView.findViewById(R.id.shimmer_container);
        shimmerContainer.setAutoStart(true);

        bigImageView = (ImageView) rootView.findViewById(R.id.toolbox_normal_list_item_image);
        iconView = (ImageView) rootView.findViewById(R.id.toolbox_normal_listitem_icon);
        titleView = (TextView) rootView.findViewById(R.id.toolbox_normal_listitem_name);
        descView = (TextView) rootView.findViewById(R.id.toolbox_normal_listitem_des);
        actionButton = (TextView) rootView.findViewById(R.id.toolbox_normal_listitem_free_btn);

        mediaView = (DuMediaView) findViewById(R.id.ds_fb_media_view);
        adChoicesContainer = (LinearLayout) findViewById(R.id.fb_adchoices_view);
        cornerView = rootView.findViewById(R.id.new_res_page_ad_corner);
        closeButton = rootView.findViewById(R.id.new_fb_close_btn);

        // Moves the close button and corner label to the top of their parent's drawing order, so
        // later siblings such as the media layer don't cover them.
        closeButton.bringToFront();
        cornerView.bringToFront();
        viewsInflated = true;
    }

    @Override
    protected void populateContent() {
        bindViews();

        // Without an ad only the promotion content is bound; no media callback, AdChoices view or
        // ad text is set up.
        if (nativeAd == null) {
            bindContent();
            return;
        }

        // Skips the report when mediaView already marks itself clicked; otherwise it forwards the
        // click to iconView through Utils.setViewOnClick and logs "cl".
        mediaCallBack = new DuMediaCallBack() {
            @Override
            public void onAdClick() {
                if (mediaView == null || iconView == null) return;

                if (!mediaView.isClicked()) {
                    Utils.setViewOnClick(iconView);
                    reportAction("cl");
                }
            }
        };

        // For install-ad channels, the wrapped object is cast to the ad SDK's native ad type so an
        // AdChoicesView can be built. A wrapped object of any other type would throw
        // ClassCastException here.
        if (CardFactory.isInstallAdChannel(nativeAd.getAdChannelType())) {
            com.facebook.ads.NativeAd fbNativeAd = (com.facebook.ads.NativeAd) nativeAd.getRealData();

            final AdChoicesView adChoicesView = new AdChoicesView(context, fbNativeAd, true);
            adChoicesContainer.addView(adChoicesView);

            cornerView.setBackgroundResource(R.drawable.ds_admob_new_ad);

            rootView.findViewById(R.id.ad_inner_layout).setBackgroundResource(R.drawable.ds_single_card_bg);
            closeButton.setVisibility(View.VISIBLE);
            // Closing swaps the card to the promotion in place: the close button hides, the big
            // image replaces the media view, the background resets and the AdChoices view is
            // removed.
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    closeButton.setVisibility(View.GONE);
                    bigImageView.setVisibility(View.VISIBLE);
                    mediaView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.ad_inner_layout).setBackgroundResource(R.color.list_item_background_normal);

                    if (adChoicesView != null) {
                        adChoicesContainer.removeView(adChoicesView);
                    }
                    // The order matters: nativeAd is unregistered, destroyed and set to null
                    // before bindContent runs. After that, handleClick takes the promotion path
                    // and reportAction sends nothing.
                    if (nativeAd != null) {
                        nativeAd.unregisterView();
                        nativeAd.destroy();
                        nativeAd = null;
                    }
                    bindContent();
                }
            });
        } else if (nativeAd.getAdChannelType() == 7) {
    
            // Channel 7 shows a brand label. The label becomes visible even when the brand is null
            // or empty; in that case it keeps whatever text the layout gives it.
            TextView brandView = (TextView) findViewById(R.id.taboola_right_brand);
            brandView.setVisibility(VISIBLE);
            if(nativeAd.getBrand() != null && !nativeAd.getBrand().isEmpty()) {
                brandView.setText(nativeAd.getBrand());
            }
        }

        titleView.setText(nativeAd.getAdTitle());

        // Only an exactly empty call-to-action string falls back to the default button text.
        if ("".equals(nativeAd.getAdCallToAction())) {
            actionButton.setText(R.string.new_res_page_ad_btn_default);
        } else {
            actionButton.setText(nativeAd.getAdCallToAction());
        }

        descView.setText(nativeAd.getAdBody());

        setDXClickListener(clickCallback);

        // Channel 7 puts the cover image in the icon slot; every other channel uses the icon URL
        // there.
        imageLoader.displayImage(
                nativeAd.getAdChannelType() == 7 ? nativeAd.getAdCoverImageUrl() : nativeAd.getAdIconUrl(),
                iconView, iconOptions);

        if (shouldSkipCover()) {
            return;
        }

        // A null cover URL goes straight to the bundled default picture. A load failure or a null
        // bitmap in the listener ends on the same default, and every path uses FIT_XY scaling.
        if (nativeAd.getAdCoverImageUrl() != null && bigImageView != null) {
            bigImageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(nativeAd.getAdCoverImageUrl(), coverView, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    bigImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    bigImageView.setImageResource(R.drawable.new_res_page_big_default);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    bigImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (bitmap != null) {
                        bigImageView.setImageBitmap(bitmap);
                    } else {
                        bigImageView.setImageResource(R.drawable.new_res_page_big_default);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            bigImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            bigImageView.setImageResource(R.drawable.new_res_page_big_default);
        }
    }

    @Override
    protected void handleClick(View view) {
        // With an ad present this method does nothing; only the promotion card is handled here.
        if (nativeAd == null) {
            String targetPkg;
            if (boosterMode) {
                targetPkg = OPTIMIZER_PACKAGE;
            } else {
                targetPkg = BATTERY_PACKAGE;
            }
            // pkgKey is "op" when the target is installed and "in" otherwise, and it is joined
            // with sceneId to form the stats source. For example, "in" with sceneId "5" gives
            // "in5".
            boolean hasInstalled = PackageUtils.isPackageInstalled(context, targetPkg);
            String pkgKey = null;
            if (boosterMode) {
                if (hasInstalled) {
                    pkgKey = "op";
                } else {
                    pkgKey = "in";
                }
            } else {
                if (hasInstalled) {
                    pkgKey = "op";
                } else {
                    pkgKey = "in";
                }
            }
            final boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
            // There are three outcomes. An installed app is launched. With network, the install
            // flow opens and the click time, source, sid and entry key are saved for the target.
            // With no network, wireless settings open and a toast is shown. The click is reported
            // in all three cases.
            if (hasInstalled) {
                AdJumpUtils.launchApp(context, targetPkg);
            } else if (isNetworkAvailable) {
                AdJumpUtils.jumpToInstall(getContext(), targetPkg, "duscene", "a");
                AdJumpUtils.saveClickTimestamp(context, targetPkg, System.currentTimeMillis());
                AdJumpUtils.saveClickSource(context, targetPkg, pkgKey + sceneId);
                AdJumpUtils.saveClickGuideSid(context, targetPkg, AppContext.getSid());
                AdJumpUtils.saveClickEntry(context, targetPkg, resultEntry.getKey());
            } else {
                AdJumpUtils.openWirelessSettings(context);
                Toast.makeText(context, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
            }
            AppPromoteStats.reportClick(context, targetPkg, AppContext.getSid(), pkgKey + sceneId);
            SceneReporter.reportGuideClick(targetPkg, AppContext.getSid(), resultEntry.getKey(), pkgKey, sceneId);
        }
    }

    private void bindContent() {
        String targetPkg;
        String pkgKey = null;

        // An empty stored choice means nothing has been promoted yet; booster mode then applies
        // only when BATTERY_PACKAGE is installed and OPTIMIZER_PACKAGE is not. Otherwise the
        // stored package decides, and booster mode means it equals OPTIMIZER_PACKAGE.
        String nextPromotePackage = CardReporter.getNextPromotePackage(context);
        if (TextUtils.isEmpty(nextPromotePackage)) {

            if (PackageUtils.isPackageInstalled(context, BATTERY_PACKAGE) &&
                    !PackageUtils.isPackageInstalled(context, OPTIMIZER_PACKAGE)) {
                boosterMode = true;
            } else {
                boosterMode = false;
            }
        } else {
            boosterMode = OPTIMIZER_PACKAGE.equals(nextPromotePackage);
        }

        bigImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (boosterMode) {
            targetPkg = OPTIMIZER_PACKAGE;

            bigImageView.setImageResource(R.drawable.new_res_page_booster);
            iconView.setImageResource(R.drawable.new_res_page_icon_booster);

            titleView.setText(R.string.new_res_page_booster_title);
            descView.setText(Html.fromHtml(getResources().getString(R.string.new_res_page_booster_content,
                    PromoteHelper.getPercent(context))));

            // An installed target gets the open button and loses the corner label. A missing
            // target gets the download button and the left-corner background.
            if (PackageUtils.isPackageInstalled(context, OPTIMIZER_PACKAGE)) {
                pkgKey = "op";
                actionButton.setText(R.string.new_res_page_booster_button);
                cornerView.setVisibility(View.GONE);
            } else {
                pkgKey = "in";
                actionButton.setText(R.string.new_res_page_booster_download_btn);
                cornerView.setBackgroundResource(R.drawable.new_res_page_ad_left_corner);
            }

        } else {
            targetPkg = BATTERY_PACKAGE;

            bigImageView.setImageResource(R.drawable.new_res_page_battery);
            iconView.setImageResource(R.drawable.new_res_page_icon_battery);

            titleView.setText(R.string.new_res_page_battery_title);
            // Remaining seconds are split into whole hours and leftover minutes, both truncated.
            // For example, 5000 s gives hour 1 and (5000 - 3600) / 60 = 23 minutes.
            int hour = (int) (PromoteHelper.getRemainingSeconds(context.getContentResolver()) / 3600d);
            descView.setText(Html.fromHtml(getResources().getString(R.string.new_res_page_battery_content,
                    PromoteHelper.getPercent(context), hour,
                    (int) ((PromoteHelper.getRemainingSeconds(context.getContentResolver()) - hour * 3600.f) / 60d))));

            if (PackageUtils.isPackageInstalled(context, BATTERY_PACKAGE)) {
                pkgKey = "op";
                actionButton.setText(R.string.new_res_page_battery_button);
                cornerView.setVisibility(View.GONE);
            } else {
                pkgKey = "in";
                actionButton.setText(R.string.new_res_page_battery_download_btn);
                cornerView.setBackgroundResource(R.drawable.new_res_page_ad_left_corner);
            }

        }

        actionButton.setText(R.string.new_res_page_collage_download_btn);
        // The root, big image, icon, shimmer area and action button all use this view as their
        // click listener.
        rootView.setOnClickListener(this);
        bigImageView.setOnClickListener(this);
        iconView.setOnClickListener(this);
        shimmerContainer.setOnClickListener(this);
        findViewById(R.id.ad_action_btn).setOnClickListener(this);

        // A show is reported each time the promotion is bound, using the same "op"/"in" key plus
        // sceneId that clicks use.
        AppPromoteStats.reportShow(context, targetPkg, AppContext.getSid(), pkgKey + sceneId);
        SceneReporter.reportGuideShow(targetPkg, AppContext.getSid(), resultEntry.getKey(), pkgKey, sceneId);
        // The other app is promoted next time
        String cachedPkg = boosterMode ? BATTERY_PACKAGE : OPTIMIZER_PACKAGE;
        CardReporter.setNextPromotePackage(context, cachedPkg);
    }

    public void reportAction(final String action) {
        // Analytics go out only for ad cards; the promotion reports through AppPromoteStats and
        // SceneReporter instead.
        if (nativeAd == null) {
            return;
        }
        Analytics analytics = Analytics.getInstance(AppContext.getContext());
        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put("page", resultEntry.getKey());
            dataObject.put("action", action);
            dataObject.put("adsrc", nativeAd.getSourceType());
            dataObject.put("adview", viewType);
            dataObject.put("hasAdUnlock", AdUnlockManager.checkCanShowAd(context, resultEntry, false));
            dataObject.put("scene", sceneId);
            analytics.report("ds_srp_ad", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindAd() {
        if (nativeAd == null) {
            return;
        }
        // For channel types 2 and 10 with whole-card clicks enabled, the ad is registered on
        // shimmerContainer, so the whole card becomes the click target and the shimmer starts.
        // Every other case uses the base class registration.
        if (nativeAd.getAdChannelType() == 2 || nativeAd.getAdChannelType() == 10) {
            if (SceneConfig.isWholeCardClickable(context) && shimmerContainer != null) {
                nativeAd.registerViewForInteraction(shimmerContainer);
                prepareShimmer();
                shimmerContainer.startShimmerAnimation();
            } else {
                super.bindAd();
            }
        } else {
            super.bindAd();
        }
    }
}
