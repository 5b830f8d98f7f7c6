/*
 * Builds a new list of fresh card objects on each call, all given the same page and scene. The
 * list order (ad, common, main) is the display order, and CardFilter can narrow such a list.
 */
package com.duapps.resultcard;

import com.duapps.resultcard.card.AdCard;
import com.duapps.resultcard.card.BaseCard;
import com.duapps.resultcard.card.CommonRecommendCard;
import com.duapps.resultcard.card.MainRecommendCard;

import java.util.ArrayList;
import java.util.List;

/**
 * The result page's cards, in the order they are shown.
 */
public class CardListProvider {
    public static List<BaseCard> load(CardPage page, String scene) {
        List<BaseCard> cards = new ArrayList<>();
        cards.add(new AdCard(page, scene));
        cards.add(new CommonRecommendCard(page, scene));
        cards.add(new MainRecommendCard(page, scene));
        return cards;
    }
}
