/*
 * A result page that, once shown, asks the ad source of the page's result slot for a card view,
 * places it in the ad container and reports a show action. It then hands the rest of the layout to
 * a ResultCardController. The card view and the controller exist from onShowPage until
 * onDestroyView, where the controller's animation is stopped and the card view destroyed. onResume
 * refreshes the controller's unlock state.
 */
package com.duapps.resultcard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.adunlock.UnlockFeature;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.adbase.AdCardLoader;
import com.duapps.resultcard.adbase.BaseCardView;
import com.duapps.scene.R;

/**
 * The default result page: the styled header, one result ad card (or the own promotion when no
 * ad is there) and the marketing card below it.
 */
public class DefaultResultFragment extends ResultPageFragment {
    private BaseCardView cardView;
    private ResultCardController cardController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ds_fragment_single_result_page, container, false);
    }

    @Override
    protected void onShowPage(View root) {
        CardPage page = metaData.entry;
        // When this yields null the container stays empty and no show is reported.
        cardView = ResultCardManager.createAdSource(page.getResultSid())
                .createCard(AdCardLoader.CardType.NEWRESULTCARD, page, metaData.key);
        if (cardView != null) {
            ((ViewGroup) root.findViewById(R.id.ad_container)).addView(cardView);
            // The show report is made only for the three view types listed; any other card view is
            // added without one.
            if (cardView instanceof NewResAdView) {
                ((NewResAdView) cardView).reportAction("sh");
            } else if (cardView instanceof NewResAMAdView) {
                ((NewResAMAdView) cardView).reportAction("sh");
            } else if (cardView instanceof BannerCardView) {
                ((BannerCardView) cardView).reportAction("sh");
            }
        }
        // The controller is built even when no ad card came back, and it shows its card only when
        // it has one.
        cardController = new ResultCardController(root, getActivity(), page, metaData.key, style);
        if (cardController.hasCard()) {
            cardController.showCard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from installing the unlock ad's app: the card shows the switch in place of the button.
        if (cardController != null && cardController.adUnlockShown) {
            cardController.updateAdUnlock(UnlockFeature.AUTO_KILL_APP);
        }
    }

    @Override
    public void onDestroyView() {
        // Both null checks allow for a page whose views were never filled.
        if (cardController != null) {
            cardController.stopAnimation();
        }
        if (cardView != null) {
            cardView.destroy();
        }
        super.onDestroyView();
    }
}
