/*
 * Shows a row of five star views inflated from a layout and, on request, fades all of them in
 * together.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SmartCoolerApp;

public class GplayRatingStar extends LinearLayout {

    private View[] stars = new View[5];
    private ObjectAnimator[] starAnimators = new ObjectAnimator[5];

    public GplayRatingStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stars are added here, so onFinishInflate, which runs after this constructor when the
        // widget itself is inflated from XML, can find them by id.
        inflate(context, R.layout.cooler_gpguide_ratestar, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stars[0] = findViewById(R.id.star_1);
        stars[1] = findViewById(R.id.star_2);
        stars[2] = findViewById(R.id.star_3);
        stars[3] = findViewById(R.id.star_4);
        stars[4] = findViewById(R.id.star_5);
    }

    /**
     * Builds one alpha 0-to-1 animator per star. A Runnable handed to SmartCoolerApp.post then
     * makes each star visible and starts its animator in its own 800 ms AnimatorSet, all five in
     * the same pass; stars must already be filled in by onFinishInflate.
     */
    public void animateStars() {
        for (int i = 0; i < 5; i++) {
            starAnimators[i] = ObjectAnimator.ofFloat(stars[i], "alpha", 0.0f, 1.0f);
        }
        SmartCoolerApp.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 5; i++) {
                    stars[i].setVisibility(VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(starAnimators[i]);
                    animatorSet.setDuration(800);
                    animatorSet.start();
                }
            }
        });

    }
}
