/*
 * Chooses the concrete card view from the card type and the ad's channel type. Except for
 * NEWRESULTCARD and SINGLE_FULL, a null context or a null ad yields null. RESULTCARD chooses
 * between RAMCardView and RNCardView with isAdmobChannel, and NEWRESULTCARD also checks
 * isBannerChannel. NEWRESULTCARD and SINGLE_FULL log a CardReporter entry for the page when they
 * build a card from an ad. The static channel and admob-type tests are reused by the card views to
 * pick layouts.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;

import com.duapps.ad.base.LogHelper;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.CardReporter;
import com.duapps.resultcard.ui.BannerCardView;
import com.duapps.resultcard.ui.InnerSingleAdAdmobView;
import com.duapps.resultcard.ui.InnerSingleAdNormalView;
import com.duapps.resultcard.ui.NewResAMAdView;
import com.duapps.resultcard.ui.NewResAdView;

/**
 * 卡片工厂
 */

public class CardFactory {

    public static BaseCardView createCard(Context context, CardPage page, AdCardLoader.CardType type,
                                          NativeAd ad, String scene) {
        LogHelper.d("BaseCardView", "createAdCard -> " + type);
        // A null context is rejected only for the other types; NEWRESULTCARD and SINGLE_FULL pass
        // through even when the ad is null.
        if ((context == null || ad == null) && type != AdCardLoader.CardType.NEWRESULTCARD && type != AdCardLoader.CardType.SINGLE_FULL) {
            return null;
        }
        // A NEWRESULTCARD without an ad returns here, before the report and before the channel
        // checks that would dereference ad.
        if (ad == null && type == AdCardLoader.CardType.NEWRESULTCARD) {
            return new NewResAdView(context, page, ad, scene);
        }

        if (type == AdCardLoader.CardType.RESULTCARD) {
            // Channel types 4, 8 and 13 get the admob-style view, and any other channel type gets
            // the generic view.
            if (isAdmobChannel(ad.getAdChannelType())) {
                return new RAMCardView(context, ad, scene);
            } else {
                return new RNCardView(context, ad, scene);
            }
        }

        if (type == AdCardLoader.CardType.NEWRESULTCARD) {
            CardReporter.report(context, page.getKey(), 1);
            if (isAdmobChannel(ad.getAdChannelType())) {
                return new NewResAMAdView(context, page, ad, scene);
            } else if (isBannerChannel(ad.getAdChannelType())) {
                return new BannerCardView(context, page, ad, scene);
            }
            return new NewResAdView(context, page, ad, scene);
        }

        if (type == AdCardLoader.CardType.SINGLE_FULL) {
            CardReporter.report(context, page.getKey(), 1);
            // ad may be null for SINGLE_FULL, so the admob check is guarded, and a null ad falls
            // through to InnerSingleAdNormalView.
            if (ad != null && isAdmobChannel(ad.getAdChannelType())) {
                return new InnerSingleAdAdmobView(context, ad, scene);
            }
            return new InnerSingleAdNormalView(context, ad, scene);
        }
        // SCREENLOCKCARD and SCREENLOCKBIGCARD have no branch and get null even when an ad is
        // present.
        return null;


    }

    /**
     * RNCardView uses this test to decide whether to add an AdChoicesView.
     */
    public static boolean isInstallAdChannel(int channelType) {
        return channelType == 2 || channelType == 10;
    }

    public static boolean isAdmobChannel(int channelType) {
        return channelType == 4
                || channelType == 8
                || channelType == 13;
    }

    public static boolean isBannerChannel(int channelType) {
        return channelType == 9 || channelType == 22;
    }

    /**
     * 根据admobAdType是否是安装类型
     */
    public static boolean isInstallAdmobType(int admobAdType) {
        // True only when admobAdType is 1; RAMCardView then uses the install layout.
        return admobAdType == 1 ||
                admobAdType == 1 ||
                admobAdType == 1;
    }

    /**
     * 根据admobAdType是否是内容类型
     */
    public static boolean isContentAdmobType(int admobAdType) {
        // True only when admobAdType is 0; RAMCardView then uses the content layout.
        return admobAdType == 0 ||
                admobAdType == 0 ||
                admobAdType == 0;
    }

}
