/*
 * Renders one native ad as a card on the inner single result page or, when no ad is supplied, a
 * fallback card that promotes a fixed app package. The constructor runs populateAd, which calls
 * initViews to inflate the layout and find child views, then either fills the ad fields or
 * switches to the fallback through showNoAdState; bindAd is reached only for a real ad. Clicks on
 * a real ad are reported as "cl" through reportAction. Fallback clicks go through onAdClick, which
 * opens or installs the package and records the source. The netState tag set on the fallback path
 * is joined to the scene in the guide show and click reports.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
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
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.adbase.CardFactory;
import com.duapps.resultcard.adbase.Refreshable;
import com.duapps.scene.AppContext;
import com.duapps.scene.R;
import com.duapps.stats.GuideReporter;
import com.duapps.stats.SceneReporter;
import com.duapps.utils.Analytics;
import com.galneto.smartcooler.util.PackageUtils;
import com.duapps.utils.NetworkUtils;
import com.galneto.smartcooler.cpuguard.ad.AdJumpUtils;
import com.facebook.ads.AdChoicesView;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerSingleAdNormalView extends BaseCardView {
    private NativeAd nativeAd;
    private String scene;
    private View adRootView;
    private LinearLayout adChoicesContainer;
    private TextView actionTextView;
    /**
     * Network and install tag for guide reports: "netop" or "non-netop" when the package is
     * installed, "netin" or "non-netin" when it is not; it stays empty while a real ad is shown,
     * so those reports then carry only the scene.
     */
    String netState = "";

    public InnerSingleAdNormalView(Context context, NativeAd nativeAd,String scene) {
        super(context, nativeAd, false, true);
        this.nativeAd = nativeAd;
        this.scene=scene;
        // populateAd handles the null-ad case itself by showing the fallback, so bindAd runs only
        // when an ad exists.
        populateAd();
        if (ad != null) {
            bindAd();
        }
    }

    @Override
    protected void initViews() {
        // The initialized flag turns repeated calls into a no-op, so the layout is never inflated
        // twice into this view.
        if(initialized) {
            return;
        }

        // 1: with cover image, 0: without cover image
        if (ad != null && !TextUtils.isEmpty(ad.getAdCoverImageUrl())) {
            adViewType = 1;
        } else if (ad != null && TextUtils.isEmpty(ad.getAdCoverImageUrl())) {
            adViewType = 0;
        }
        // This view is passed as the parent, so the returned root is this view itself and the
        // lookups below search the whole card.
        adRootView = inflate(context, R.layout.ds_inner_single_page_ad_layout, this);
        actionLayout = (ShimmerLJYFrameLayout) adRootView.findViewById(R.id.ad_action_layout);
        actionButton = (TextView) adRootView.findViewById(R.id.ad_action_btn);
        actionLayout.setAutoStart(true);

        titleView = (TextView) adRootView.findViewById(R.id.ad_title);
        descView = (TextView) findViewById(R.id.ad_desc);

        iconView = (ImageView) adRootView.findViewById(R.id.ad_icon);
        // actionButton and actionTextView are looked up by the same id, so both fields refer to
        // the same TextView.
        actionTextView = (TextView) adRootView.findViewById(R.id.ad_action_btn);
        coverView = (ImageView) adRootView.findViewById(R.id.ad_image);
        adChoicesContainer = (LinearLayout) findViewById(R.id.fb_adchoices_view);
        mediaView = (DuMediaView) findViewById(R.id.ds_fb_media_view);
        adRootView.findViewById(R.id.new_res_page_ad_left_corner).bringToFront();
        // Icon, title, description and action area start hidden, and nothing in this class makes
        // them visible again.
        iconView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        initialized = true;
    }

    @Override
    protected void populateAd() {
        initViews();
        if (ad == null) {
            showNoAdState();
            return;
        }

        // A media click sets the icon's click state and reports a "cl" action only while the media
        // view says it has not been clicked yet; both views must already exist.
        mediaCallBack = new DuMediaCallBack() {
            @Override
            public void onAdClick() {
                if (mediaView != null && iconView != null && !mediaView.isClicked()) {
                    Utils.setViewOnClick(iconView);
                    reportAction("cl");
                }
            }
        };

        // For install ad channels the object from getRealData is cast to the Facebook NativeAd to
        // build its AdChoices badge, so those channels must carry that type.
        if (CardFactory.isInstallAdChannel(ad.getAdChannelType())) {
            AdChoicesView adChoicesView = new AdChoicesView(context,
                    (com.facebook.ads.NativeAd) ad.getRealData(), true);
            adChoicesContainer.addView(adChoicesView);
        } else if (ad.getAdChannelType() == 7) {
            // Taboola channel shows its brand on the right
            TextView brandView = (TextView) findViewById(R.id.taboola_right_brand);
            brandView.setVisibility(View.VISIBLE);
            if (ad.getBrand() != null && !ad.getBrand().isEmpty()) {
                brandView.setText(ad.getBrand());
            }
        }

        titleView.setText(nativeAd.getAdTitle());
        actionTextView.setText(nativeAd.getAdCallToAction());
        // Only an exactly empty call-to-action gets the default button label; any other value,
        // null included, is passed straight to the button.
        if ("".equals(ad.getAdCallToAction())) {
            actionButton.setText(R.string.new_res_page_ad_btn_default);
        } else {
            actionButton.setText(ad.getAdCallToAction());
        }
        // Hands clickListener to the base class; its refresh sends one "cl" action.
        setDXClickListener(clickListener);
        descView.setText(nativeAd.getAdBody());

        // Channel 7 shows its cover image URL in the icon slot; every other channel uses the icon
        // URL.
        String iconUrl = ad.getAdChannelType() == 7 ? ad.getAdCoverImageUrl() : ad.getAdIconUrl();
        imageLoader.displayImage(iconUrl, iconView, iconOptions);
        // When shouldSkipCover is true the cover view keeps its current visibility and no cover
        // image is loaded.
        if (shouldSkipCover()) {
            return;
        }

        coverView.setVisibility(View.VISIBLE);
        imageLoader.displayImage(nativeAd.getAdCoverImageUrl(), coverView, coverOptions);
    }

    @Override
    protected void onAdClick(View v) {
        // Only the fallback card acts on clicks here; with a real ad this method does nothing.
        // Installed: launch the app. Not installed and online: open the install page. Offline:
        // open wireless settings and show a toast.
        if (ad == null) {
            final boolean isInstall = PackageUtils.isPackageInstalled(context, "com.whosthat.callerid");
            final boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
            if (isInstall) {
                netState = isNetworkAvailable ? "netop" : "non-netop";
                AdJumpUtils.launchApp(context, "com.whosthat.callerid");
            } else {

                if (isNetworkAvailable) {
                    netState = "netin";
                    AdJumpUtils.jumpToInstall(getContext(), "com.whosthat.callerid", "duscene", "a");
                } else {
                    netState = "non-netin";
                    AdJumpUtils.openWirelessSettings(context);
                    Toast.makeText(context, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT)
                            .show();
                }
            }
            // The click is saved and reported with a combined source, e.g. netState "netin" and
            // scene "home" give "netinhome", while the scene reporter receives the two parts
            // separately.
            AdJumpUtils.saveClickTimestamp(context, "com.whosthat.callerid", System.currentTimeMillis());
            AdJumpUtils.saveClickSource(context, "com.whosthat.callerid", netState+this.scene);
            AdJumpUtils.saveClickGuideSid(context, "com.whosthat.callerid", AppContext.getEntry());
            AdJumpUtils.saveClickEntry(context, "com.whosthat.callerid", CardPage.INNER_SINGLE.getKey());
            GuideReporter.reportClick(context, "com.whosthat.callerid", AppContext.getEntry(), netState+this.scene);
            SceneReporter.reportGuideClick("com.whosthat.callerid", AppContext.getEntry(), CardPage.INNER_SINGLE.getKey(), netState, this.scene);
        }
    }

    private void showNoAdState() {
        // netState is computed here as well, so reportImpression has the right tag before any
        // click happens.
        final boolean isInstall = PackageUtils.isPackageInstalled(context, "com.whosthat.callerid");
        final boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);

        coverView.setImageResource(R.drawable.ds_resultpage_caller_banner);
        iconView.setImageResource(R.drawable.ds_resultpage_caller_icon);

        titleView.setText(R.string.ds_ducaller_card_full_title);
        if (isInstall) {
            actionTextView.setText(R.string.ds_ducaller_card_full_button_open);
            netState = isNetworkAvailable ? "netop" : "non-netop";
        } else {

            actionTextView.setText(R.string.ds_ducaller_card_full_btn_install);
            netState = isNetworkAvailable ? "netin" : "non-netin";
        }
        actionTextView.setText(R.string.new_res_page_collage_download_btn);
        descView.setText(R.string.ds_ducaller_card_full_desc);
        // In the fallback state the whole card becomes the click target, with this view as
        // listener.
        setOnClickListener(this);
    }

    public void reportAction(String action) {
        // Fallback cards are never reported as ad actions.
        if (ad == null) {
            return;
        }
        final Analytics analytics = Analytics.getInstance(AppContext.getAppContext());

        try {
            final JSONObject param = new JSONObject();
            param.put("action", action);
            param.put("adsrc", ad.getSourceType());
            param.put("adview", adViewType);//1:with cover image,0:without

            param.put("scene", scene);
            analytics.report("ds_full_rpage_ad", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportImpression() {
        // Reports the guide impression using netState, which is empty unless showNoAdState or a
        // fallback click has set it.
        GuideReporter.reportShow(context, "com.whosthat.callerid", AppContext.getEntry(), netState+this.scene);
        SceneReporter.reportGuideShow("com.whosthat.callerid", AppContext.getEntry(), CardPage.INNER_SINGLE.getKey(), netState, scene);
    }


    private Refreshable clickListener = new Refreshable() {

        @Override
        public void refresh() {
            reportAction("cl");
        }
    };

    /**
     * True when the card shows the fallback content instead of an ad.
     */
    public boolean isAdMissing() {
        return ad == null;
    }
}
