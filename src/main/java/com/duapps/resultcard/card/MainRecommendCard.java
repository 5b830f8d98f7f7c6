/*
 * Recommendation card of the main category that every page accepts. It attaches nothing in bind,
 * so it differs from other cards only by its category and key, which reportAction sends as the
 * card field.
 */
package com.duapps.resultcard.card;

import android.app.Activity;

import com.duapps.resultcard.CardCategory;
import com.duapps.resultcard.CardKey;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.ui.BaseResultCard;
import com.duapps.resultcard.ui.CardPosition;

/*************************************************************************
 * 数据卡片
 ************************************************************************/
public class MainRecommendCard extends BaseCard {

    public MainRecommendCard(CardPage page, String scene) {
        super(page, scene);
    }

    @Override
    public CardCategory getCategory() {
        return CardCategory.MAIN_RECOMMEND;
    }

    @Override
    public String getKeyName() {
        return CardKey.MAIN_RECOMMEND.key;
    }

    @Override
    public boolean isAvailable(CardPage page) {
        return true;
    }

    /**
     * Nothing is bound to the view here, because the base method is empty.
     */
    @Override
    public void bind(Activity activity, BaseResultCard view, CardPosition pos, int position) {
        super.bind(activity, view, pos, position);
    }
}
