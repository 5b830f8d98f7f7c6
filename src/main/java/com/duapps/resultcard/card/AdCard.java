/*
 * Ad result card that, once bound to a view with a shown ad, records the ad's source and view type
 * and reports clicks. On its first such bind it also reports an ad impression, registers the ad
 * view and reports a card impression. Because its key is the AD key, BaseCard.reportAction reads
 * getSourceType and getCardType from it to fill the adsrc and adview fields.
 */
package com.duapps.resultcard.card;

import android.app.Activity;

import com.duapps.resultcard.CardCategory;
import com.duapps.resultcard.CardKey;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.CardReporter;
import com.duapps.resultcard.adbase.Refreshable;
import com.duapps.resultcard.ui.AdResultCard;
import com.duapps.resultcard.ui.BaseResultCard;
import com.duapps.resultcard.ui.CardPosition;

/*************************************************************************
 * 广告卡片
 ************************************************************************/
public class AdCard extends BaseCard {
    private AdResultCard resultCard;
    /**
     * Cleared on the first bind that finds an ad view, so impressions are reported and
     * registerView runs once per card instance even if bind is called again.
     */
    private boolean firstShow = true;
    private int cardType = -1;
    private String sourceType = "unknown";

    public AdCard(CardPage page, String scene) {
        super(page, scene);
    }

    @Override
    public CardCategory getCategory() {
        return CardCategory.AD;
    }

    @Override
    public String getKeyName() {
        return CardKey.AD.key;
    }

    @Override
    public boolean isAvailable(CardPage page) {
        return true;
    }

    @Override
    public void bind(final Activity activity, BaseResultCard view, CardPosition pos, final int position) {
        super.bind(activity, view, pos, position);
        // The view must be an AdResultCard; any other view type throws ClassCastException here.
        resultCard = (AdResultCard) view;
        // 如果显示成功了，才执行绑定操作
        if (resultCard.cardView == null) {
            return;
        }
        // Set before any report, since the adsrc and adview fields come from these values; they
        // stay "unknown" and -1 until a bind finds an ad view.
        sourceType = resultCard.cardView.getSourceType();
        cardType = resultCard.cardView.getCardType();

        resultCard.cardView.setDXClickListener(new Refreshable() {
            @Override
            public void refresh() {
                reportAction("cl", position);
            }
        });
        if (firstShow) {
            firstShow = false;
            /**
             * 广告曝光上报
             */
            reportAction("sh", position);
            resultCard.cardView.registerView();

            /**
             * 卡片曝光上报
             */
            CardReporter.report(activity, pos.getEntry().getKey(), 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // resultCard is still null if the card was never bound.
        if (resultCard != null && resultCard.cardView != null) {
            resultCard.cardView.destroy();
        }
    }

    public String getSourceType() {
        return sourceType;
    }

    public int getCardType() {
        return cardType;
    }

}
