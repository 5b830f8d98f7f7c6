/*
 * Static helpers that build and start property animations for the result page: a staggered
 * slide-up of a list's visible rows, a scale-and-fade of the header, and an endless bob of an
 * arrow. Each call creates fresh animators and starts them at once, and no state is kept between
 * calls. playCardsAnim passes its set's start, repeat and end events on to an AnimListener.
 * playHeaderAnim hands a platform listener straight to its set.
 */
package com.duapps.resultcard.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The entrance animations of the multi-card result page.
 */
public class CardAnimHelper {
    /**
     * Duration of each row's slide; playArrowAnim doubles it for one leg of the bob.
     */
    private static final long CARD_DURATION = 400L;
    /**
     * Extra start delay per row index, so row 0 starts at once, row 1 after 100 ms and row 2 after
     * 200 ms; with three rows the set ends at 200 + 400 = 600 ms.
     */
    private static final long CARD_DELAY = 100L;

    /**
     * Shows the header and slides the list's visible rows up from below, one after another.
     */
    public static void playCardsAnim(ListView listView, View header, final AnimListener listener) {
        header.setVisibility(View.VISIBLE);
        List<Animator> animators = new ArrayList<Animator>();
        // Only the children currently laid out are animated, so rows scrolled into view later
        // appear without a slide; with no children the set is empty and ends at once.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            // Each row starts one full list height below its place, so it comes in from past the
            // bottom edge; a list not yet measured has height 0, and then the rows do not move.
            ObjectAnimator slide = ObjectAnimator.ofFloat(child, "translationY", listView.getHeight(), 0f);
            slide.setDuration(CARD_DURATION);
            slide.setStartDelay(i * CARD_DELAY);
            // The overshoot lets a row pass its place slightly and then settle back.
            slide.setInterpolator(new OvershootInterpolator());
            animators.add(slide);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // listener is dereferenced in every callback, so it must be non-null once the set
                // starts.
                listener.onAnimStart();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimRepeat();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimEnd();
            }
        });
        set.start();
    }

    /**
     * Fades and scales the header's portrait and title in.
     */
    public static void playHeaderAnim(Context context, ImageView portrait, TextView title, int duration,
                                      Animator.AnimatorListener listener) {
        portrait.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // Both scales start at 0, so the portrait grows from its pivot while the title fades in
        // from transparent.
        set.playTogether(ObjectAnimator.ofFloat(portrait, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(portrait, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(title, "alpha", 0f, 1f));
        // The set's duration overrides each child's, so the portrait scale and the title fade run
        // in step for duration ms.
        set.setDuration(duration);
        set.addListener(listener);
        set.start();
    }

    /**
     * Bobs the slide-down arrow up and down until it is hidden.
     */
    public static void playArrowAnim(Context context, View arrow) {
        // Moves down by half the arrow's own height, so a view whose height is still 0 shows no
        // movement.
        ObjectAnimator bob = ObjectAnimator.ofFloat(arrow, "translationY", 0f, arrow.getHeight() / 2f);
        bob.setDuration(CARD_DURATION * 2);
        // Repeats without end and reverses on each pass, so one down-and-up cycle takes 800 + 800
        // = 1600 ms.
        bob.setRepeatCount(ValueAnimator.INFINITE);
        bob.setRepeatMode(ValueAnimator.REVERSE);
        bob.start();
    }

    /**
     * Receives the events of the card set started by playCardsAnim.
     */
    public interface AnimListener {
        void onAnimEnd();

        void onAnimStart();

        void onAnimRepeat();
    }
}
