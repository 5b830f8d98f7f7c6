/*
 * Supplies result-page cards and gates ad loading. getCards loads the page's card list and filters
 * it. Ad-backed cards go through AdCardLoader instances made by createAdSource, which builds a new
 * loader on each call. canCreateCard and canFetchAd apply the same two gates, protection time and
 * then network. refreshAd first preloads the unlock ad for the page, then uses canFetchAd before
 * asking a loader to load ads.
 */
package com.duapps.resultcard.ui;

import android.content.Context;

import com.duapps.adunlock.AdUnlockManager;
import com.duapps.resultcard.CardFilter;
import com.duapps.resultcard.CardListProvider;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.CardReport;
import com.duapps.resultcard.CardReporter;
import com.duapps.resultcard.adbase.AdCardLoader;
import com.duapps.resultcard.card.BaseCard;
import com.duapps.scene.AppContext;
import com.duapps.scene.SceneCardSettings;
import com.duapps.scene.SceneType;
import com.duapps.utils.DebugLog;
import com.duapps.utils.NetworkUtils;

import java.util.List;

/**
 * 营销卡片数据管理类，用于获取，筛选，刷新卡片数据
 */
public class ResultCardManager {
    /**
     * 获取本地配置List<BaseCard>数据，并进行解析和筛选
     */
    public static List<BaseCard> getCards(CardPage resultPage, String scene) {
        List<BaseCard> cards = CardListProvider.load(resultPage, scene);
        return new CardFilter(cards).filter(resultPage, scene);
    }

    /**
     * Each call builds a new loader on the application context for the given sid; because the
     * method is static synchronized, concurrent calls construct their loaders one at a time.
     */
    public static synchronized AdCardLoader createAdSource(int resultSid) {
        return new AdCardLoader(AppContext.getContext(), resultSid);
    }

    public static int getAdCount(Context context, int resultSid) {
        // The reporter is initialized before the loader is created and asked for its count.
        CardReporter.initialize(context);
        return createAdSource(resultSid).getAdCount();
    }

    /**
     * When it returns false, the builder gets the reason as status 1 (protection time), 2 (no
     * network) or 5 (adCount not positive); when it returns true, the builder is left unchanged.
     */
    public static boolean canCreateCard(Context context, CardPage resultPage, int position, int row, int adCount,
            CardReport.CardBuilder builder) {
        if (isWithinProtection(context, resultPage)) {
            if (DebugLog.isEnabled()) {
                DebugLog.d("ResultCard", "--------未超过广告保护时间,不创建广告卡片");
            }
            builder.setStatus(1);
            return false;
        } else if (!NetworkUtils.isConnected(context)) {
            if (DebugLog.isEnabled()) {
                DebugLog.d("ResultCard", "--------网络错误,不创建广告卡片");
            }
            builder.setStatus(2);
            return false;
        }

        // Only a positive count passes; for example, an adCount of 0 sets status 5 and returns
        // false.
        boolean canShow = adCount > 0;
        if (canShow) {
            if (DebugLog.isEnabled()) {
                DebugLog.i("ResultCard", "--------广告卡片类型可以展示/刷新");
            }
            return true;
        } else {
            builder.setStatus(5);
            if (DebugLog.isEnabled()) {
                DebugLog.i("ResultCard", "--------有效广告：" + adCount + "，广告卡片物料数据缺失，无法展示/刷新");
            }
        }

        DebugLog.i("ResultCard", "--------广告卡片无法展示/刷新");
        return false;
    }

    public static boolean canFetchAd(Context context, CardPage resultPage) {
        if (isWithinProtection(context, resultPage)) {
            if (DebugLog.isEnabled()) {
                DebugLog.d("ResultCard", "--------保护时间内,不拉取广告");
            }
            return false;
        } else if (!NetworkUtils.isConnected(context)) {
            if (DebugLog.isEnabled()) {
                DebugLog.d("ResultCard", "--------网络错误,不拉取广告");
            }
            return false;
        }

        return true;
    }

    public static void refreshCardAd(Context context, CardPage page) {
        refreshAd(context, page, null);
    }

    public static void refreshAd(Context context,
                                 CardPage page,
                                 SceneType sceneType) {
        // Expired unlocks are reset only when the scene is disabled. The unlock ad is preloaded in
        // every case, even when canFetchAd then blocks the card ads.
        if (!SceneCardSettings.isSceneEnabled(context, sceneType)) {
            // 重置动态广告解锁相关
            AdUnlockManager.resetExpiredUnlocks(context);
        }
        AdUnlockManager.preloadAd(context, page);

        if (canFetchAd(context, page)) {
            if (DebugLog.isEnabled())
                DebugLog.d("ResultCard", "结果页 " + page.name() + " 广告刷新");
            createAdSource(page.getResultSid()).loadAds();
        }
    }

    /**
     * 是否处于广告保护时间内
     */
    private static boolean isWithinProtection(Context context, CardPage resultPage) {
        // Returns false for every page, so both gates above reduce to the network check.
        return false;
    }

}
