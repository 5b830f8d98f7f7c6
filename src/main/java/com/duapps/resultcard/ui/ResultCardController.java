/*
 * Chooses and shows one promotional card on a result page, rotating among a keyboard-guide card, a
 * recommended-app card and an ad-unlock card. showCard takes the next type that passes its checks
 * from chooseCardType, binds that type's views from rootView, starts slide-in animations and
 * reports the show. Binding must come before animating, because the animation code reads views and
 * data that the bind step stores in fields. Tapping the keyboard or recommend card sets the
 * clicked flag and hides that card after 200 ms. The ad-unlock button opens a dialog with a cached
 * native ad, which is swapped for a new one each time the dialog is dismissed.
 */
package com.duapps.resultcard.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.adunlock.AdUnlockDialog;
import com.duapps.adunlock.AdUnlockManager;
import com.duapps.adunlock.UnlockFeature;
import com.duapps.recommdownload.AdItem;
import com.duapps.recommdownload.AdRequestManager;
import com.duapps.recommdownload.ImageLoaderHelper;
import com.duapps.recommdownload.RecommendStats;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.LocalResultCardProvider;
import com.galneto.smartcooler.util.AnimationEndListener;
import com.duapps.scene.AppContext;
import com.duapps.scene.R;
import com.duapps.scene.SceneCardSettings;
import com.duapps.scene.SceneRecords;
import com.duapps.stats.AdReporter;
import com.duapps.stats.SceneReporter;
import com.duapps.utils.Analytics;
import com.duapps.utils.DebugLog;
import com.duapps.utils.NetworkUtils;
import com.galneto.smartcooler.cpuguard.ad.AdJumpUtils;
import com.galneto.smartcooler.util.PackageUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 营销卡片控制
 */
public class ResultCardController {
    /**
     * Read once when the class loads, so later changes to the debug setting do not affect the
     * logging guarded by this flag.
     */
    public static final boolean DEBUG = DebugLog.isEnabled();
    private Context context;
    private CardPage resultPage;
    private TextView actionButton;
    private ImageView recommendAdIcon;
    private TextView notificationButton;
    private TextView titleView;
    private TextView descView;
    private TextView adUnlockButton;
    private TextView adUnlockDesc;
    private TextView adUnlockTitle;
    private ImageView adUnlockIcon;
    public ImageView iconView;
    public View adUnlockContent;
    public View contentView;
    private LocalResultCardProvider.LocalResultCard localCard;
    /**
     * Remote app chosen by pickRecommendApp; when it is null, the local card, if any, is shown
     * instead.
     */
    private AdItem recommendApp = null;
    /**
     * Position of recommendApp in the ad list; startRecommendAnimation increments it before
     * passing it to RecommendStats.recordShow.
     */
    private int recommendIndex = 0;
    private ImageView unlockSwitch;
    /**
     * Set true only when the ad-unlock card's entry animation finishes.
     */
    public boolean adUnlockShown = false;
    /**
     * Cached native ad handed to the unlock dialog; when the cache had none it is null, and the
     * unlock button then ignores taps.
     */
    private NativeAd nativeAd;
    private Dialog unlockDialog;
    private String scene;
    private ResultPage.Style style;
    /**
     * Either "recomAd" or "in"; it is prefixed to the scene name to tag click and show reports.
     */
    private String sourceTag;
    private View rootView;
    /**
     * Becomes true when the keyboard or recommend card is tapped and stays true until
     * resetClicked; the ad-unlock card never sets it.
     */
    private boolean clicked = false;
    /**
     * Local card type from LocalResultCardProvider; it is -1 until showRecommend runs, and it is
     * recorded with SceneRecords.recordCardChoice when a local card is shown.
     */
    private int localCardType = -1;

    /**
     * Declaration order differs from the getCardTypeIndex numbering (RECOMMEND is 1, ADUNLOCK is
     * 2). chooseCardType uses only the number of constants as its modulus, so adding a constant
     * changes the rotation.
     */
    public enum CardType {
        KEYBOARDGUIDE,
        ADUNLOCK,
        RECOMMEND;

        /**
         * 返回card在所有card中的index,用于给场景记录展示的卡片类型
         */
        public int getCardTypeIndex() {
            if (this == CardType.KEYBOARDGUIDE) {
                return 0;
            }
            if (this == CardType.RECOMMEND) {
                return 1;
            }
            // ADUNLOCK, the only remaining constant, gets 2.
            return 2;
        }
    }

    /**
     * Only stores its arguments; views are looked up later in the show methods, so rootView must
     * contain the layouts of every card type that may be chosen.
     */
    public ResultCardController(View rootView, Context context, CardPage resultPage, String scene, ResultPage.Style style) {
        this.context = context;
        this.resultPage = resultPage;
        this.scene = scene;
        this.rootView = rootView;
        this.style = style;
    }

    /**
     * 展示结果页卡片类型 输入法推广/推荐应用下载/广告解锁
     */

    public void showCard() {
        // Each call runs the selection again, so hasCard followed by showCard can get different
        // answers if the checked conditions change between the two calls.
        CardType cardType = chooseCardType();
        // 这一轮无需展示任何卡片
        if (cardType == null) {
            return;
        }
        if (cardType == CardType.KEYBOARDGUIDE) {
            showKeyboardGuide();
        } else if (cardType == CardType.ADUNLOCK) {
            // showAdUnlock must come first, because it finds the ad-unlock views that the
            // animation method then uses.
            showAdUnlock();
            showAdUnlockWithAnimation(true, UnlockFeature.AUTO_KILL_APP);
        } else if (cardType == CardType.RECOMMEND) {
            // Same order rule: showRecommend fills recommendApp, localCard and the views that
            // startRecommendAnimation animates and reports.
            showRecommend();
            startRecommendAnimation();
        }
        // Stores the number from getCardTypeIndex, which is the same numbering chooseCardType
        // tests against when it rotates.
        SceneRecords.recordCardShown(context, cardType.getCardTypeIndex());
    }

    /**
     * 展示结果页输入法推广卡片
     */
    private void showKeyboardGuide() {
        // Views are looked up from rootView on every call; iconView is cast to GifImageView, so
        // the layout must use that class for this id.
        contentView = rootView.findViewById(R.id.keyboard_guide_content);
        iconView = (GifImageView) rootView.findViewById(R.id.new_res_keyboard_guide_icon);
        titleView = (TextView) rootView.findViewById(R.id.new_res_keyboard_guide_title);
        descView = (TextView) rootView.findViewById(R.id.new_res_keyboard_guide_desc);
        actionButton = (TextView) rootView.findViewById(R.id.new_res_keyboard_guide_btn);
        titleView.setText(AppContext.getKeyboardGuide().getTitle());
        try {
            // The GIF is decoded once and kept in gifDrawable, so repeated calls reuse the same
            // drawable object.
            if (gifDrawable == null) {
                gifDrawable = new GifDrawable(context.getResources(), R.drawable.ds_keyboard_guide_default_gif);
            }
            gifDrawable.setLoopCount(65535);
            iconView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
            // If the GIF resource cannot be decoded, a static icon is shown so the card still has
            // an image.
            iconView.setImageResource(R.drawable.ds_keyboard_guide_default_icon);
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                // The card is hidden 200 ms after the tap, through a Handler created on the thread
                // that handles the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setVisibility(View.GONE);
                    }
                }, 200);
                try {
                    // A JSON failure only logs in debug builds; the guide is still dismissed
                    // afterwards.
                    JSONObject click = new JSONObject();
                    click.put("action", "cl");
                    click.put("scene", scene);
                    click.put("page", resultPage.getKey());
                    Analytics.getInstance(context).report("keyboard_guide_key", click);
                } catch (JSONException e) {
                    if (DEBUG) {
                        DebugLog.i("duscene", "report click error");
                    }
                }
                AppContext.getKeyboardGuide().dismiss();
            }
        });

        Animation iconAnimation = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation titleAnimation = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation descAnimation = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation actionButtonAnimation = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        // The content is made visible before its children start animating, and set visible again
        // when the button animation ends.
        contentView.setVisibility(View.VISIBLE);
        iconView.startAnimation(iconAnimation);
        titleView.startAnimation(titleAnimation);
        descView.startAnimation(descAnimation);

        // Only the button gets a fixed 500 ms duration; the other three views use the duration
        // defined in the animation resource.
        actionButtonAnimation.setDuration(500L);
        actionButtonAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                contentView.setVisibility(View.VISIBLE);
            }
        });
        actionButton.startAnimation(actionButtonAnimation);
        try {
            // The show event uses the same event key as the click event; the two are told apart by
            // action "sh" versus "cl".
            JSONObject show = new JSONObject();
            show.put("action", "sh");
            show.put("scene", scene);
            show.put("page", resultPage.getKey());
            Analytics.getInstance(context).report("keyboard_guide_key", show);
        } catch (JSONException e) {
            if (DEBUG) {
                DebugLog.i("duscene", "report show error");
            }
        }
    }

    /**
     * Shared with stopAnimation, which stops and recycles it; it stays null unless the keyboard
     * guide was shown.
     */
    GifDrawable gifDrawable;

    /**
     * 展示结果页推广卡片
     */
    private void showRecommend() {
        contentView = rootView.findViewById(R.id.ducaller_content);
        iconView = (ImageView) rootView.findViewById(R.id.new_res_ducaller_icon);
        titleView = (TextView) rootView.findViewById(R.id.new_res_ducaller_title);
        descView = (TextView) rootView.findViewById(R.id.new_res_ducaller_desc);
        notificationButton = (TextView) rootView.findViewById(R.id.ducaller_install_btn_notification);
        actionButton = (TextView) rootView.findViewById(R.id.ducaller_install_btn);
        recommendAdIcon = (ImageView) rootView.findViewById(R.id.ds_recommend_ad);
        // When disabled, the ad badge is set INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        recommendAdIcon.setVisibility(SceneCardSettings.isRecommendIconEnabled(context) ? View.VISIBLE
                : View.INVISIBLE);
        // A remote app that is not yet installed takes precedence over the local card. The local
        // card is still looked up, but startRecommendAnimation records its type only when no
        // remote app was picked.
        recommendApp = pickRecommendApp();
        localCardType = LocalResultCardProvider.get(context);
        localCard = LocalResultCardProvider.get(localCardType);
        // If both are null, the views keep whatever content the layout defines.
        if (recommendApp != null) {
            ImageLoaderHelper.getImageLoader(context).displayImage(recommendApp.iconUrl, iconView,
                    ImageLoaderHelper.getDisplayOptions());
            titleView.setText(Html.fromHtml(recommendApp.title));
            descView.setText(Html.fromHtml(recommendApp.desc));
            actionButton.setText(Html.fromHtml(recommendApp.buttonText));
            notificationButton.setVisibility(View.GONE);
        } else if (localCard != null) {
            iconView.setImageResource(localCard.iconRes);
            titleView.setText(localCard.title);
            descView.setText(localCard.desc);
            actionButton.setText(R.string.new_res_page_collage_download_btn);
            notificationButton.setVisibility(View.GONE);
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setVisibility(View.GONE);
                    }
                }, 200);

                // Default install target, used only when neither a remote app nor a local card
                // exists; otherwise the remote app's or the local card's package replaces it.
                String recommendPackage = "com.whosthat.callerid";
                if (recommendApp != null) {
                    recommendPackage = recommendApp.packageName;
                }
                // sourceTag is set again here because the listener runs later; when neither source
                // exists, it keeps the value that startRecommendAnimation set.
                if (recommendApp != null) {
                    sourceTag = "recomAd";
                } else if (localCard != null) {
                    recommendPackage = localCard.packageName;
                    sourceTag = "in";
                }
                // With a network connection, the install jump runs, the click time, the source tag
                // with scene, the scene id and the page key are saved for this package, and the
                // click is reported. Without a connection, wireless settings open and a short
                // toast is shown. In both cases the card is still hidden after the delay.
                if (NetworkUtils.isConnected(context)) {
                    // 记录点击统计
                    AdJumpUtils.jumpToInstall(context, recommendPackage, "duscene", "a");
                    // 记录点击时间
                    AdJumpUtils.saveClickTimestamp(context, recommendPackage, System.currentTimeMillis());
                    AdJumpUtils.saveClickSource(context, recommendPackage, sourceTag + scene);
                    AdJumpUtils.saveClickGuideSid(context, recommendPackage, AppContext.getSceneId());
                    AdJumpUtils.saveClickEntry(context, recommendPackage, resultPage.getKey());
                    AdReporter.reportClick(context, recommendPackage, AppContext.getSceneId(),
                            sourceTag + scene);
                    SceneReporter.reportGuideClick(recommendPackage, AppContext.getSceneId(),
                            resultPage.getKey(), sourceTag, scene);
                } else {
                    // 无网络的时候重置
                    AdJumpUtils.openWirelessSettings(context);
                    Toast.makeText(context, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 选择展示结果页上的卡片类型
     */
    private CardType chooseCardType() {
        // Rotation starts one past the last shown index and wraps once over all three types. For
        // example, a last index of 0 tries 1 (recommend), then 2 (ad unlock), then 0 (keyboard),
        // and returns the first type whose check passes.
        int lastCardIndex = SceneRecords.getCardIndex(context);
        for (int i = 1; i <= CardType.values().length; i++) {
            int cardIndex = (lastCardIndex + i) % CardType.values().length;
            if (cardIndex == 0 && canShowKeyboardGuide(context)) {
                return CardType.KEYBOARDGUIDE;
            }

            if (cardIndex == 1 && canShowRecommend(context)) {
                return CardType.RECOMMEND;
            }

            if (cardIndex == 2 && AdUnlockManager.checkCanShowAd(context, resultPage, true)) {
                return CardType.ADUNLOCK;
            }
        }
        // Null when none of the three checks passes in this round; showCard then shows nothing.
        return null;
    }

    /**
     * 展示推荐卡片动画
     */
    private void startRecommendAnimation() {
        // Four separate Animation instances from one resource let each view run its own slide-in.
        Animation iconAnimation = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation titleAnimation = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation descAnimation = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation actionButtonAnimation = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        contentView.setVisibility(View.VISIBLE);
        iconView.startAnimation(iconAnimation);
        titleView.startAnimation(titleAnimation);
        if (SceneCardSettings.isRecommendIconEnabled(context)) {
            // The ad badge reuses titleAnimation, so it moves in step with the title.
            recommendAdIcon.startAnimation(titleAnimation);
        }
        descView.startAnimation(descAnimation);

        actionButtonAnimation.setDuration(500L);

        actionButton.startAnimation(actionButtonAnimation);
        // With no remote app, the notification button fades in over 200 ms after a 300 ms delay.
        // In the local-card case showRecommend has already set it GONE, so the fade is not seen.
        if (recommendApp == null) {
            notificationButton.setAlpha(0);
            notificationButton.animate()
                    .setStartDelay(300)
                    .setDuration(200)
                    .alpha(1.0f)
                    .start();
        }

        actionButtonAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                contentView.setVisibility(View.VISIBLE);
            }
        });

        //这里再去判断加载数据源，自己的卡片数据
        if (recommendApp != null) {
            sourceTag = "recomAd";
        } else {
            sourceTag = "in";
        }

        // When neither source exists, the show is reported with an empty package name and the tag
        // "in".
        String recommendPackage = "";
        if (recommendApp != null) {
            recommendPackage = recommendApp.packageName;
            // recordShow receives the chosen index plus one. For example, index 3 in a 4-item list
            // is stored as 4; pickRecommendApp takes its stored value modulo the list size, so its
            // next scan starts at 0 if RecommendStats.getIndex returns that 4.
            RecommendStats.recordShow(context, AppContext.getSceneId(), ++recommendIndex);
        } else if (localCard != null) {
            recommendPackage = localCard.packageName;
            SceneRecords.recordCardChoice(context, localCardType);
        }

        // Both reports run for every show, whether the card is remote or local.
        AdReporter.reportShow(context, recommendPackage, AppContext.getSceneId(), sourceTag + scene);
        SceneReporter.reportGuideShow(recommendPackage, AppContext.getSceneId(), resultPage.getKey(), sourceTag,
                scene);
    }

    /**
     * With false nothing happens. Otherwise the cached ad is loaded and the card is animated in;
     * the show time is recorded for unlockFeature, and the show is reported for AUTO_KILL_APP.
     */
    private void showAdUnlockWithAnimation(boolean isLoadedNativeAd, UnlockFeature unlockFeature) {
        if (!isLoadedNativeAd) {
            return;
        }
        // If the cache is empty, nativeAd stays null and the unlock button ignores taps.
        nativeAd = new DuNativeAd(context, resultPage.getAdUnlockSid()).getCacheAd();

        Animation iconAnimation = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation titleAnimation = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation descAnimation = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        Animation actionButtonAnimation = AnimationUtils.loadAnimation(context, R.anim.new_result_page_right_in);
        adUnlockContent.setVisibility(View.VISIBLE);
        adUnlockIcon.startAnimation(iconAnimation);
        adUnlockTitle.startAnimation(titleAnimation);
        adUnlockDesc.startAnimation(descAnimation);
        actionButtonAnimation.setDuration(500L);
        adUnlockButton.startAnimation(actionButtonAnimation);
        actionButtonAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                adUnlockContent.setVisibility(View.VISIBLE);
                // The switch and button state is settled only once the entry animation ends,
                // through updateAdUnlock.
                adUnlockShown = true;
                updateAdUnlock(UnlockFeature.AUTO_KILL_APP);
            }
        });
        // The show time and the show report are issued right away, not when the animation ends.
        AdUnlockManager.recordLastShowTime(context, unlockFeature);
        AdUnlockManager.reportUnlockShow(context, UnlockFeature.AUTO_KILL_APP, "scard");
    }

    /**
     * 动态广告解锁
     */
    private void showAdUnlock() {
        // The listeners set here read nativeAd and unlockDialog at tap time, so they see the ad
        // that showAdUnlockWithAnimation loads afterwards.
        adUnlockContent = rootView.findViewById(R.id.adunlock_content);
        adUnlockIcon = (ImageView) rootView.findViewById(R.id.new_res_adunlock_icon);
        adUnlockTitle = (TextView) rootView.findViewById(R.id.new_res_adunlock_title);
        adUnlockDesc = (TextView) rootView.findViewById(R.id.new_res_adunlock_desc);
        adUnlockButton = (TextView) rootView.findViewById(R.id.adunlock_enable_btn);
        unlockSwitch = (ImageView) rootView.findViewById(R.id.adunlock_switch);
        unlockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the AUTO_KILL_APP enabled state and shows the matching image: pair.first
                // when the feature is on, pair.second when it is off. The style's gradient pair,
                // when present, replaces the default switch images.
                boolean enable = !UnlockFeature.AUTO_KILL_APP.isEnable();
                AdUnlockManager.setFeatureEnabled(context, UnlockFeature.AUTO_KILL_APP, enable);
                Pair<Drawable, Drawable> pair = null;
                if (style.gradientDrawables != null) {
                    pair = style.gradientDrawables;
                } else {
                    pair = new Pair<Drawable, Drawable>(context.getResources().getDrawable(R.drawable.single_result_adunlock_switch_on),
                            context.getResources().getDrawable(R.drawable.single_result_adunlock_switch_off));
                }

                if (enable) {
                    unlockSwitch.setImageDrawable(pair.first);
                } else {
                    unlockSwitch.setImageDrawable(pair.second);
                }
            }
        });
        adUnlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the dialog is open is ignored, so at most one unlock dialog
                // is open at a time.
                if (unlockDialog != null && unlockDialog.isShowing()) {
                    return;
                }
                if (nativeAd == null) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.i("AdUnlock", "没有有效广告，跳转来自");
                    }
                    return;
                }
                // The click is reported only when a dialog will actually open.
                AdUnlockManager.reportUnlockClick(context, UnlockFeature.AUTO_KILL_APP, "scard");
                unlockDialog = new AdUnlockDialog(context, nativeAd,
                        UnlockFeature.AUTO_KILL_APP, "scard");
                // Dismissing the dialog unregisters and destroys the ad it was opened with; the
                // next tap opens with a fresh cached ad, if any.
                unlockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        nativeAd.unregisterView();
                        nativeAd.destroy();
                        nativeAd = new DuNativeAd(context, resultPage.getAdUnlockSid()).getCacheAd();
                    }
                });
                unlockDialog.show();
            }
        });
    }

    /**
     * Requires showAdUnlock to have run, since it uses the views found there; it also reapplies
     * the style colors and images on every call.
     */
    public void updateAdUnlock(UnlockFeature unlockFeature) {
        adUnlockContent.setVisibility(View.VISIBLE);
        boolean isUnlocked = unlockFeature.isUnlocked();
        // When the feature is unlocked, any open unlock dialog is closed, the button is hidden and
        // the switch is shown; when it is locked, the button shows and the switch hides.
        if (isUnlocked && unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }
        adUnlockButton.setVisibility(isUnlocked ? View.GONE : View.VISIBLE);
        unlockSwitch.setVisibility(isUnlocked ? View.VISIBLE : View.GONE);
        // Same image choice as the switch listener: the style's pair if set, otherwise the default
        // on/off images, picked by the feature's enabled state.
        Pair<Drawable, Drawable> pair = null;
        if (style.gradientDrawables != null) {
            pair = style.gradientDrawables;
        } else {
            pair = new Pair<Drawable, Drawable>(context.getResources().getDrawable(R.drawable.single_result_adunlock_switch_on),
                    context.getResources().getDrawable(R.drawable.single_result_adunlock_switch_off));
        }
        if (unlockFeature.isEnable()) {
            unlockSwitch.setImageDrawable(pair.first);
        } else {
            unlockSwitch.setImageDrawable(pair.second);
        }
        // Style values of 0 or null mean "not set" and leave the layout's own colors and
        // background in place.
        if (style.titleColor != 0) {
            adUnlockTitle.setTextColor(style.titleColor);
        }

        if (style.subtitleColor != 0) {
            adUnlockDesc.setTextColor(style.subtitleColor);
        }
        if (style.iconDrawable != null) {
            adUnlockButton.setBackgroundDrawable(style.iconDrawable);
        }
        if (style.primaryColorResId != 0) {
            adUnlockButton.setTextColor(style.primaryColorResId);
        }
    }

    /**
     * 返回用于展示的广告推荐应用
     */
    private AdItem pickRecommendApp() {
        // Returns null when the list is null or empty, or when every entry has a null package or
        // is already installed.
        List<AdItem> ads = AdRequestManager.getInstance().getAds();
        if (ads != null) {
            for (int i = 0; i < ads.size(); i++) {
                // The scan starts at the stored index for the current scene id and wraps around.
                // For example, with 4 ads and a stored index of 5, it checks positions 1, 2, 3 and
                // then 0.
                final int index = (RecommendStats.getIndex(context, AppContext.getSceneId()) + i)
                        % ads.size();
                String app = ads.get(index).packageName;
                if (app != null && !PackageUtils.isPackageInstalled(context, app)) { // 未安装
                    // Remembers the position so the show can be recorded against it.
                    recommendIndex = index;
                    return ads.get(index);
                }
            }
        }
        return null;
    }

    private boolean canShowRecommend(Context context) {
        SceneCardSettings.Config config = SceneCardSettings.getConfig(context);
        // Needs a network connection and the config switch, plus either an uninstalled remote app
        // or a local card (LocalResultCardProvider.get(context) other than -1).
        return NetworkUtils.isConnected(context)
                && config.enabled
                && (AdRequestManager.getInstance().hasUninstalledApp() || LocalResultCardProvider.get(context) != -1);
    }

    /**
     * Both the keyboard guide's isEnabled and the keyboard config switch must be true; if either
     * is false, the method returns false and logs under "DuScene".
     */
    private boolean canShowKeyboardGuide(Context context) {
        final SceneCardSettings.KeyboardConfig config = SceneCardSettings.getKeyboardConfig(context);
        if (!AppContext.getKeyboardGuide().isEnabled()) {
            DebugLog.i("DuScene", "输入法已经启用，不展示");
            return false;
        }

        if (!config.enabled) {
            DebugLog.i("DuScene", "输入法卡片开关为关，不展示");
            return false;
        }

        return true;
    }

    /**
     * Clears the tap flag; isClicked reads the same flag.
     */
    public void resetClicked() {
        clicked = false;
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * Runs the same selection as showCard, but shows and records nothing.
     */
    public boolean hasCard() {
        return chooseCardType() != null;
    }

    /**
     * Stops and recycles the keyboard-guide GIF; does nothing if that card was never shown.
     */
    public void stopAnimation() {
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
        }
    }
}
