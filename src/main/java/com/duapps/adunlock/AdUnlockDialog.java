/*
 * Shows one native ad in a dialog and records each click on it, so that installing the advertised
 * package later can unlock the given feature. The constructor builds the icon loading options.
 * onCreate inflates the layout, fills in the icon and title, registers the ad layout with the ad
 * and attaches a click listener, then reports a show. The click data it stores is read back by
 * AdUnlockManager.onPackageInstalled.
 */
package com.duapps.adunlock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.scene.R;
import com.duapps.utils.DebugLog;
import com.duapps.recommdownload.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AdUnlockDialog extends Dialog {
    private final NativeAd nativeAd;
    private final UnlockFeature feature;
    private final Context context;
    private String fromSource;
    /**
     * Attached to the close icon in onCreate; closing the dialog does not touch any unlock state.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private DisplayImageOptions imageOptions;

    public AdUnlockDialog(Context context, NativeAd nativeAd, UnlockFeature feature, String fromSource) {
        super(context, R.style.MyTheme_FeedDialog);
        this.context = context;
        this.nativeAd = nativeAd;
        this.feature = feature;
        this.fromSource = fromSource;
        // Uses default_apk_icon while loading, for an empty URL and on failure. RGB_565 decodes at
        // 2 bytes per pixel, and the image is cached on disk but not in memory.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_apk_icon).showImageForEmptyUri(R.drawable.default_apk_icon)
                .showImageOnFail(R.drawable.default_apk_icon).bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false).cacheOnDisk(true).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_dialog_adunlock);
        findViewById(R.id.adunlock_dialog_close_icon).setOnClickListener(closeClickListener);
        ImageView icon = (ImageView) findViewById(R.id.ad_icon);
        TextView adName = (TextView) findViewById(R.id.ad_name);
        ImageLoaderHelper.getImageLoader(context).displayImage(nativeAd.getAdIconUrl(), icon, imageOptions);
        adName.setText(nativeAd.getAdTitle());
        View adLayout = findViewById(R.id.ad_layout);
        nativeAd.registerViewForInteraction(adLayout);

        // Only onAdClick has an effect here; the load and error callbacks do nothing.
        nativeAd.setMobulaAdListener(new DuAdDataCallBack() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                //no operation
            }

            @Override
            public void onAdError(AdError adError) {
                //no operation
            }

            @Override
            public void onAdClick() {
                // Remember the clicked package so a later install of it can unlock the feature
                AdUnlockManager.setAdClickPkg(context, feature, nativeAd.getPkgName());
                // The click time opens the 24 hour window that onPackageInstalled checks. Storing
                // from and channel lets the install report later carry the same values as this
                // click report.
                AdUnlockManager.recordAdClickTime(context, feature);
                AdUnlockManager.setAdClickFrom(context, feature, fromSource);
                AdUnlockManager.setAdClickChannel(context, feature, nativeAd.getSourceType());

                AdUnlockManager.reportAdClick(context, feature, fromSource, nativeAd.getSourceType());
                if (DebugLog.isEnabled()) {
                    DebugLog.log("AdUnlockCardItem", "广告点击 AdUnLock Dialog Click : " + nativeAd.getPkgName()
                            + ", Channel ：" + nativeAd.getSourceType());
                }
            }
        });
        // A show is reported on each onCreate, with the same from and channel used for the click
        // report.
        AdUnlockManager.reportAdShow(context, feature, fromSource, nativeAd.getSourceType());
    }
}
