/*
 * Cross-fades two views with view animations, which change only how the views are drawn, not their
 * alpha property or visibility.
 */
package com.galneto.smartcooler.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewTransition {

    /**
     * Fades one view out and the other in over ms. The listener follows the fade-out of from, so it
     * runs even while to is still hidden; to fades in once the fade-out starts.
     */
    public static void transition(View from, final View to, final int ms, final Animation.AnimationListener listener) {
        AlphaAnimation out = new AlphaAnimation(1f, 0f);
        out.setDuration(ms);
        // Keeps from drawn transparent after the fade; without it, from would show at full opacity
        // again when the animation ends.
        out.setFillAfter(true);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                listener.onAnimationStart(animation);
                // It has the same duration and starts together with the fade-out, so the two fades
                // run side by side; to has no fill but ends fully opaque anyway.
                AlphaAnimation in = new AlphaAnimation(0f, 1f);
                in.setDuration(ms);
                to.startAnimation(in);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                listener.onAnimationRepeat(animation);
            }
        });
        from.startAnimation(out);
    }
}
