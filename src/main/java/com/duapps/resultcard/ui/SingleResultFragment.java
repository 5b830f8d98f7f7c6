/*
 * A result page that, when shown, gets a full-width single card view for the page's result slot
 * and places it in the ad container. It then makes the card's icon, title, description and action
 * parts visible with a slide-in animation and reports the show. The card view is kept only so it
 * can be destroyed in onDestroyView.
 */
package com.duapps.resultcard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.adbase.AdCardLoader;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.scene.R;

/**
 * The full single page: the styled header and one full-width ad (or the caller-id promotion when
 * no ad is there), whose parts slide in when the page is shown.
 */
public class SingleResultFragment extends ResultPageFragment {
    /**
     * Ids of the card parts revealed on show; a part that a card's layout lacks is skipped.
     */
    private static final int[] REVEALED = {R.id.ad_icon, R.id.ad_title, R.id.ad_desc, R.id.ad_action_layout};

    private BaseCardView cardView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ds_fragment_inner_single_page, container, false);
    }

    @Override
    protected void onShowPage(View root) {
        CardPage page = metaData.entry;
        cardView = ResultCardManager.createAdSource(page.getResultSid())
                .createCard(AdCardLoader.CardType.SINGLE_FULL, page, metaData.key);
        if (cardView == null) {
            // Without a card nothing further happens: no reveal and no report.
            return;
        }
        ((ViewGroup) root.findViewById(R.id.ad_container)).addView(cardView);
        for (int id : REVEALED) {
            View part = cardView.findViewById(id);
            if (part != null) {
                part.setVisibility(View.VISIBLE);
                // Each part loads its own animation instance, so all parts start together rather
                // than one after another.
                part.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.new_result_page_right_in));
            }
        }
        // The normal view reports an impression and the show action; the other known type reports
        // only the show action, and any other type reports nothing.
        if (cardView instanceof InnerSingleAdNormalView) {
            InnerSingleAdNormalView normalView = (InnerSingleAdNormalView) cardView;
            normalView.reportImpression();
            normalView.reportAction("sh");
        } else if (cardView instanceof InnerSingleAdAdmobView) {
            ((InnerSingleAdAdmobView) cardView).reportAction("sh");
        }
    }

    @Override
    public void onDestroyView() {
        if (cardView != null) {
            cardView.destroy();
        }
        super.onDestroyView();
    }
}
