package com.duapps.resultcard.animation;

import android.view.animation.Animation;

/**
 * Animation listener with empty methods, for callers that only need the end.
 */
public class AnimationEndAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
