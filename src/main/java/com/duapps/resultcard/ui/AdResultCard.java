/*
 * Builds the view for an ad result card by asking a new AdCardLoader from
 * ResultCardManager.createAdSource for a result-card view tied to the page's result sid. When the
 * loader yields nothing, an empty placeholder View is returned instead, and the failure is
 * reported with status 6 and the card's position.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.view.View;

import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.CardReport;
import com.duapps.resultcard.adbase.AdCardLoader;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.resultcard.card.BaseCard;

/**
 * 智能/广告卡片的view
 */
public class AdResultCard extends BaseResultCard {

    public BaseCardView cardView;

    @Override
    public View createView(Activity context, BaseCard card, int position, CardPage resultPage, String scene) {
        cardView = ResultCardManager.createAdSource(resultPage.getResultSid())
                .createCard(AdCardLoader.CardType.RESULTCARD, resultPage, scene);

        if (cardView == null) {
            view = new View(context);
            CardReport.CardBuilder builder = new CardReport.CardBuilder();
            builder.setCard(resultPage).setStatus(6).setPosition(position);
            builder.build().report("ds_rccrf", scene);
        } else {
            view = cardView;
        }
        return view;
    }
}
