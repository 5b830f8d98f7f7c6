/*
 * Being abstract with all three methods empty, it is subclassed rather than used bare; an
 * anonymous subclass can override just onAnimationEnd and inherit no-ops for start and repeat.
 */
package com.galneto.smartcooler.util;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener with empty callbacks; users override the ones they need.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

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
