/*
 * A result page whose whole view is a MultiCardResultPageLayout. onCreateView inflates it and
 * passes the scene key, and onShowPage asks it to show the cards. The fragment's resume, pause and
 * destroy-view calls are passed on to the layout and its card adapter.
 */
package com.duapps.resultcard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.scene.R;

/**
 * The multi-card result page: the cards drop on a rope and then scroll in a list.
 */
public class MultiResultFragment extends ResultPageFragment {
    private MultiCardResultPageLayout cardsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cardsLayout = (MultiCardResultPageLayout) inflater.inflate(R.layout.ds_fragment_multi_result_page, container, false);
        // metaData must be non-null here; it is restored from saved state in onCreate or assigned
        // before the fragment is created.
        cardsLayout.setSceneType(metaData.key);
        return cardsLayout;
    }

    @Override
    protected void onShowPage(View root) {
        cardsLayout.showCards(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        cardsLayout.resumeCards();
    }

    @Override
    public void onPause() {
        // The cards are paused before the super call, the reverse of the order in onResume.
        cardsLayout.pauseCards();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // A page can be destroyed without an adapter; the null check covers that.
        if (cardsLayout.cardAdapter != null) {
            cardsLayout.cardAdapter.destroy();
        }
        super.onDestroyView();
    }
}
