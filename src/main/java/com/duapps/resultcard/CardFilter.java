/*
 * Copies into a new list the cards whose isAvailable accepts the page, keeping their order. The
 * list given to the constructor is held as it is, not copied.
 */
package com.duapps.resultcard;

import com.duapps.resultcard.card.BaseCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the cards that the page supports.
 */
public class CardFilter {
    private final List<BaseCard> cards;

    public CardFilter(List<BaseCard> cards) {
        this.cards = cards;
    }

    public List<BaseCard> filter(CardPage page, String scene) {
        List<BaseCard> result = new ArrayList<>();
        for (BaseCard card : cards) {
            if (card.isAvailable(page)) {
                result.add(card);
            }
        }
        return result;
    }
}
