/*
 * Runs a one-off property animation on the view's alpha; the view keeps its visibility and is left
 * at alpha 0.
 */
package com.galneto.smartcooler.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimHelper {

    /** Fades the view out over ms. */
    public static void animateOut(View view, int ms, Animator.AnimatorListener listener) {
        // Starts from the current alpha, so a half-faded view carries on from there instead of
        // jumping to 1.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f);
        animator.setDuration(ms);
        animator.addListener(listener);
        animator.start();
    }
}
