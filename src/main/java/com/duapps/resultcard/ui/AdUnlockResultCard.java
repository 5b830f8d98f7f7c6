/*
 * Inflates the ad-unlock card layout and binds its icon, title, description, action button,
 * content area and switch into public fields. It sets no text, images or listeners, so a caller
 * must fill and wire these views after createView returns.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.card.BaseCard;
import com.duapps.scene.R;

/**
 * 广告解锁卡片
 */
public class AdUnlockResultCard extends BaseResultCard {
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public TextView actionButton;
    public RelativeLayout contentLayout;
    public ImageButton switchButton;


    @Override
    public View createView(Activity context, BaseCard card, int position, CardPage resultPage, String scene) {
        // Inflating with a null parent means the root's layout parameters are not applied until
        // the view is added to a container.
        view = LayoutInflater.from(context).inflate(R.layout.ds_adunlock_card, null);
        iconView = (ImageView) view.findViewById(R.id.recommend_icon);
        titleView = (TextView) view.findViewById(R.id.ad_item_title);
        descView = (TextView) view.findViewById(R.id.ad_item_desc);
        actionButton = (TextView) view.findViewById(R.id.ad_card_action_btn);
        contentLayout = (RelativeLayout) view.findViewById(R.id.adunlock_card_content);
        switchButton = (ImageButton) view.findViewById(R.id.adunlock_switch);
        return view;
    }
}
