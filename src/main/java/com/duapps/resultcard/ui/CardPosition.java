/*
 * A list adapter that turns BaseCard items into views and caches one BaseResultCard per position
 * in a SparseArray, so each view is built once and later calls only rebind the card. The card's
 * category picks the holder: AD gets an AdResultCard, and every other category gets an empty
 * placeholder View. pause and resume let a card's onResume fire only after a pause. destroy tells
 * every card to shut down and drops the cached holders.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.duapps.resultcard.CardCategory;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.card.BaseCard;

import java.util.List;

/**
 * Adapter of the result card list. Each position builds its card view once (an ad card loads its
 * ad when built) and binds the card to it each time the list shows it.
 */
public class CardPosition extends BaseAdapter {
    private final Activity activity;
    private final List<BaseCard> cards;
    private final CardPage entry;
    private final String scene;
    /**
     * Maps each position to its holder; the platform's convertView is ignored because each
     * position keeps its own view.
     */
    private final SparseArray<BaseResultCard> resultCards = new SparseArray<BaseResultCard>();
    private boolean paused;

    public CardPosition(Activity activity, ListView listView, List<BaseCard> cards, CardPage entry, String scene) {
        this.activity = activity;
        this.cards = cards;
        this.entry = entry;
        this.scene = scene;
    }

    public CardPage getEntry() {
        return entry;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; the other methods index cards directly and assume it is
        // non-null whenever the count is above zero.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseCard card = cards.get(position);
        // On a cache hit the view built earlier for this position is reused, so a card built once
        // keeps its state while the list scrolls.
        BaseResultCard resultCard = resultCards.get(position);
        if (resultCard == null) {
            resultCard = createResultCard(card.getCategory());
            resultCard.createView(activity, card, position, entry, scene);
            resultCards.put(position, resultCard);
        }
        // Binding runs on every getView, cache hit or not, and passes this adapter and the
        // position along.
        card.bind(activity, resultCard, this, position);
        return resultCard.view;
    }

    private static BaseResultCard createResultCard(CardCategory category) {
        if (category == CardCategory.AD) {
            return new AdResultCard();
        }
        // The recommend cards bind nothing, so they take no room in the list.
        return new BaseResultCard() {
            @Override
            public View createView(Activity context, BaseCard card, int position, CardPage resultPage, String scene) {
                view = new View(context);
                return view;
            }
        };
    }

    public void pause() {
        paused = true;
    }

    /**
     * Passes a resume to the cards, once after each pause.
     */
    public void resume() {
        // Without a pause first this returns, so a resume of the host that follows no pause does
        // not reach the cards; two pauses followed by two resumes give one onResume per card.
        if (!paused) {
            return;
        }
        paused = false;
        for (BaseCard card : cards) {
            card.onResume();
        }
    }

    public void destroy() {
        for (BaseCard card : cards) {
            card.onDestroy();
        }
        // After clearing, a later getView builds fresh holders; the cards themselves stay in the
        // list.
        resultCards.clear();
    }
}
