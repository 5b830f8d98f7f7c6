/*
 * Abstract base for the view half of a result card: a subclass builds the view in createView and
 * stores it in the public view field, which the adapter then returns.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.view.View;

import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.card.BaseCard;

/**
 * The view side of one card in the result list: createView builds it once and keeps it in view.
 */
public abstract class BaseResultCard {
    /**
     * Null until createView has run.
     */
    public View view;

    public abstract View createView(Activity context, BaseCard card, int position, CardPage resultPage, String scene);
}
