/*
 * Builds property animators on a view's translation and alpha, plus a factor-driven slide and a
 * colour alpha helper. The builders return unstarted animators with duration and interpolator
 * already set; the fade and slide helpers wrap the same builders and hand the animator to
 * startSoon, which posts the start to the view's message queue.
 */
package com.galneto.cleanmaster.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Animators for the cleaner's screens. The create…/translate…/move…/alphaAnimator helpers return
 * animators the caller plays; fadeView, fadeAlpha and slideAnimate start theirs on the view's next
 * turn of the main loop, so a listener the caller adds right after the call still hears the start.
 */
public class AnimationHelper {

    /** Hears each frame of {@link #slideAnimate}. */
    public interface UpdateListener {
        void onUpdate(float factor);
    }

    /**
     * Both axes run in one set with a shared duration and interpolator; equal from and to values
     * keep that axis still.
     */
    public static AnimatorSet createTranslateAnimator(View view, float fromX, float toX, float fromY, float toY,
            TimeInterpolator interpolator, int duration) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, fromX, toX),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY));
        set.setInterpolator(interpolator);
        set.setDuration(duration);
        return set;
    }

    public static Animator createAlphaAnimator(int duration, float from, float to, View view,
            TimeInterpolator interpolator) {
        // Same as alphaAnimator, with the return typed as Animator.
        return alphaAnimator(duration, from, to, view, interpolator);
    }

    /** Moves the view from where it stands to the translation (x, y). */
    public static AnimatorSet translateView(View view, float x, float y, TimeInterpolator interpolator, int duration) {
        // The start point is read now, at build time; a translation changed before the set plays
        // is overwritten by its first frame.
        return createTranslateAnimator(view, view.getTranslationX(), x, view.getTranslationY(), y,
                interpolator, duration);
    }

    public static ValueAnimator alphaAnimator(int duration, float from, float to, View view,
            TimeInterpolator interpolator) {
        // Runs on the View.ALPHA property, so each frame sets the view's alpha.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        return animator;
    }

    public static AnimatorSet move(View view, int x, int y, TimeInterpolator interpolator, int duration) {
        // The integer targets are widened to float for translateView.
        return translateView(view, x, y, interpolator, duration);
    }

    public static AnimatorSet moveWithUpdate(View view, int x, int y, TimeInterpolator interpolator, int duration,
            ValueAnimator.AnimatorUpdateListener listener) {
        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.getTranslationX(), x);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), y);
        // Only the X animator carries the listener, so it hears each frame once rather than twice;
        // both play in one set with the same timing, so X's progress stands for Y's as well.
        moveX.addUpdateListener(listener);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY);
        set.setInterpolator(interpolator);
        set.setDuration(duration);
        return set;
    }

    /** Fades the view from one alpha to another; started. */
    public static Animator fadeView(int duration, float from, float to, View view, TimeInterpolator interpolator) {
        return startSoon(view, alphaAnimator(duration, from, to, view, interpolator));
    }

    /** As {@link #fadeView}, with whole alphas (0 or 1); started. */
    public static Animator fadeAlpha(int duration, int from, int to, View view, TimeInterpolator interpolator) {
        // Example: from 0 to 1 fades a hidden view fully in; the ints are widened to float.
        return fadeView(duration, from, to, view, interpolator);
    }

    /**
     * Runs a factor from fromFactor to toFactor; the view's translationY follows as offsetY * (1 - factor)
     * and the listener hears each factor. Started.
     */
    public static Animator slideAnimate(Context context, final View view, int duration, TimeInterpolator interpolator,
            final int offsetY, float fromFactor, float toFactor, final UpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(fromFactor, toFactor);
        animator.setDuration(duration);
        // Linear when none is given, so the factor tracks elapsed time evenly.
        animator.setInterpolator(interpolator != null ? interpolator : new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (Float) animation.getAnimatedValue();
                // Example: offsetY 300 and factor 0.25 put the view at 225; factor 1 puts it at 0,
                // its resting place.
                view.setTranslationY(offsetY * (1 - factor));
                if (listener != null) {
                    listener.onUpdate(factor);
                }
            }
        });
        return startSoon(view, animator);
    }

    /** The color with its alpha set to alpha (0..1). */
    public static int withAlpha(int color, float alpha) {
        // Example: alpha 0.5 gives round(127.5) = 128; the red, green and blue parts are kept.
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    private static Animator startSoon(View view, final Animator animator) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // The animator is returned before this runs, so listeners or settings the caller
                // adds after the call still apply to this start.
                animator.start();
            }
        });
        return animator;
    }
}
