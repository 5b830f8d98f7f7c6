/*
 * A FrameLayout that holds one NativeAd for a result card, together with shared image-loading
 * defaults and the wiring between the ad and its views. Subclasses fill the view fields.
 * registerView, setActionBtnBg and setActionBtnTextColor then act on actionView when it is set,
 * else on actionButton. setDXClickListener routes the ad's click callback to a Refreshable.
 * destroy unregisters and destroys the ad, after which release drops the listener and media
 * callback references.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.DuMediaCallBack;
import com.duapps.ad.DuMediaView;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.recommdownload.ImageLoaderHelper;
import com.duapps.resultcard.ui.ShimmerLJYFrameLayout;
import com.duapps.scene.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of every ad card view. The subclasses bind inside their own constructors, so this
 * constructor only stores the ad and the image defaults and calls no hook. Several fields carry
 * two or three names for one thing (the subclasses use different ones); each subclass sets the
 * names it reads.
 */
public class BaseCardView extends FrameLayout implements View.OnClickListener {
    protected Context context;
    protected NativeAd nativeAd;
    protected NativeAd ad;

    /**
     * Obtained from ImageLoaderHelper once per view, in the constructor.
     */
    protected ImageLoader imageLoader;
    /**
     * After the constructor, imageOptions is the same object as iconOptions, and coverOptions is
     * the same object as bigImageOptions.
     */
    protected DisplayImageOptions imageOptions;
    protected DisplayImageOptions bigImageOptions;
    protected DisplayImageOptions iconOptions;
    protected DisplayImageOptions coverOptions;

    protected TextView titleView;
    protected TextView bodyView;
    protected TextView descView;
    protected TextView actionView;
    protected TextView actionButton;
    protected ImageView iconView;
    protected ImageView bigImageView;
    protected ImageView coverView;
    protected DuMediaView duMediaView;
    protected DuMediaView mediaView;
    protected DuMediaCallBack mediaCallBack;
    protected ShimmerLJYFrameLayout shimmerLayout;
    protected ShimmerLJYFrameLayout shimmerContainer;
    protected ShimmerLJYFrameLayout actionLayout;

    /** "Views already inflated", under the names the subclasses use. */
    protected boolean bound;
    protected boolean inflated;
    protected boolean initialized;
    protected boolean viewsInflated;

    /** The layout variant; RAMCardView and RNCardView set layoutType, which getCardType returns. */
    protected int layoutType;
    protected int adViewType;
    protected int viewType;

    /**
     * Set by setDXClickListener and cleared by release; read only when a click arrives.
     */
    private Refreshable dxClickListener;

    /**
     * The flags the subclasses pass (a debug label, a long click, the media view) are carried by
     * their own layouts; the base keeps only the ad and the image defaults.
     */
    public BaseCardView(Context context, NativeAd nativeAd, boolean showDebug) {
        super(context);
        this.context = context;
        this.nativeAd = nativeAd;
        this.ad = nativeAd;
        imageLoader = ImageLoaderHelper.getImageLoader(context);
        iconOptions = buildOptions(R.drawable.ds_ad_default_small_icon);
        // Aliases, so subclasses that read either name get the small icon placeholder.
        imageOptions = iconOptions;
        bigImageOptions = buildOptions(R.drawable.new_res_page_big_default);
        coverOptions = bigImageOptions;
    }

    public BaseCardView(Context context, NativeAd nativeAd, boolean showDebug, boolean needMedia) {
        this(context, nativeAd, showDebug);
    }

    /**
     * The given drawable shows while loading, for an empty URI and on failure. RGB_565 uses 2
     * bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory. Images are cached on
     * disk but not in memory.
     */
    private static DisplayImageOptions buildOptions(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }

    public String getSourceType() {
        // null when the view holds no ad.
        return nativeAd == null ? null : nativeAd.getSourceType();
    }

    public int getCardType() {
        return layoutType;
    }

    /**
     * The listener is called on every click the ad reports.
     */
    public void setDXClickListener(Refreshable listener) {
        dxClickListener = listener;
        // With no ad, the listener is kept but nothing ever calls it.
        if (nativeAd == null) {
            return;
        }
        // Replaces any listener set on the ad before. The load and error callbacks are ignored,
        // and only clicks are forwarded.
        nativeAd.setMobulaAdListener(new DuAdDataCallBack() {
            @Override
            public void onAdLoaded(NativeAd loaded) {
            }

            @Override
            public void onAdError(AdError adError) {
            }

            @Override
            public void onAdClick() {
                // The field is read at click time, so after release() a late click refreshes
                // nothing.
                if (dxClickListener != null) {
                    dxClickListener.refresh();
                }
            }
        });
    }

    /**
     * Registers the call-to-action, or the whole card when it has none, as the ad's click target.
     */
    public void registerView() {
        if (nativeAd == null) {
            return;
        }
        // actionView wins when both are set. Call this after the subclass has assigned these
        // fields, or the whole card is registered as the target.
        View target = actionView != null ? actionView : actionButton;
        nativeAd.registerViewForInteraction(target != null ? target : this);
    }

    protected void bindAd() {
        // Binding here does nothing more than register the click target.
        registerView();
    }

    /**
     * True when the media view holds the ad's media, so the cover image is not loaded.
     */
    protected boolean isMediaReady() {
        DuMediaView media = duMediaView != null ? duMediaView : mediaView;
        // A media view with at least one child counts as filled, and duMediaView is checked in
        // preference to mediaView.
        return media != null && media.getChildCount() > 0;
    }

    protected boolean shouldSkipCover() {
        return isMediaReady();
    }

    protected void prepareShimmer() {
        // Only shimmerContainer is shown; shimmerLayout and actionLayout are left as they are.
        if (shimmerContainer != null) {
            shimmerContainer.setVisibility(VISIBLE);
        }
    }

    public void setActionBtnBg(Drawable drawable) {
        // Same target choice as registerView, except that nothing happens when neither button is
        // set.
        TextView cta = actionView != null ? actionView : actionButton;
        if (cta != null) {
            cta.setBackgroundDrawable(drawable);
        }
    }

    public void setActionBtnTextColor(int color) {
        TextView cta = actionView != null ? actionView : actionButton;
        if (cta != null) {
            cta.setTextColor(color);
        }
    }

    public void destroy() {
        if (nativeAd != null) {
            // The view is unregistered before the ad is destroyed, and release then clears the
            // callbacks, so a click that arrives afterwards reaches no listener.
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        release();
    }

    protected void release() {
        dxClickListener = null;
        mediaCallBack = null;
    }

    @Override
    public void onClick(View v) {
        // The three hooks run in this order on every click; all three are empty in this class.
        onViewClicked(v);
        onAdClick(v);
        handleClick(v);
    }

    protected void onViewClicked(View v) {
    }

    protected void onAdClick(View v) {
    }

    protected void handleClick(View v) {
    }

    /**
     * Empty here, like the hooks below; none of them runs unless a subclass or a caller invokes
     * it.
     */
    protected void createAdView() {
    }

    protected void bindData() {
    }

    protected void inflateLayout() {
    }

    protected void initViews() {
    }

    protected void populateAd() {
    }

    protected void bindViews() {
    }

    protected void populateContent() {
    }
}
