/*
 * A view that draws a vertical rope as one quadratic curve whose sideways bow is the sum of a
 * position set from outside and a bounce that the view animates itself. setSpringPosition moves
 * the bow directly. startRebound runs a 600 ms damped sine in bounce, then resets it to zero and
 * calls the SpringListener. Both paths only store a value and invalidate, and onDraw reads the
 * values.
 */
package com.duapps.resultcard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The rope the result cards hang from: it bows with the drop (setSpringPosition) and then swings
 * out in a damped bounce (startRebound), after which the listener is told.
 */
public class SpringRopeView extends View {
    private static final long REBOUND_DURATION = 600L;
    /**
     * Number of full swings in the rebound: the sine completes three cycles over the animation.
     */
    private static final int AMPLITUDE_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Starts at 1, so the rope shows fully bowed until a position is set.
     */
    private float position = 1f;
    /**
     * Added to position in onDraw; it is zero except during a rebound.
     */
    private float bounce;
    private SpringListener listener;

    public SpringRopeView(Context context) {
        this(context, null);
    }

    public SpringRopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff4a90e2);
        paint.setStrokeWidth(4f);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setSpringListener(SpringListener listener) {
        this.listener = listener;
    }

    /**
     * 1 is the rope fully stretched, 0 at rest.
     */
    public void setSpringPosition(float position) {
        this.position = position;
        invalidate();
    }

    public void startRebound() {
        // Each call starts its own animator and none is kept, so two overlapping rebounds both
        // write bounce and both call the listener.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(REBOUND_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                // The sine runs three cycles as t goes from 0 to 1 while 1 - t shrinks it to zero;
                // at t = 1/12 the sine peaks at 1 and the factor is 11/12, about 0.92.
                bounce = (float) (Math.sin(t * Math.PI * 2 * AMPLITUDE_COUNT) * (1f - t));
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears any leftover value, so the rest shape depends on position alone.
                bounce = 0f;
                if (listener != null) {
                    listener.onSpringEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A rope hanging down the middle, bowed sideways by the drop and the bounce.
        float mid = getWidth() / 2f;
        // The bow is measured in halves of the view width: for a width of 200, position 1 and
        // bounce 0 put the control point 100 px right of the middle, and a negative bounce bends
        // the rope left.
        float bow = (position + bounce) * getWidth() / 2f;
        path.reset();
        path.moveTo(mid, 0);
        // The control point sits at half height, so the rope bends while both ends stay fixed at
        // the top and bottom of the middle line.
        path.quadTo(mid + bow, getHeight() / 2f, mid, getHeight());
        canvas.drawPath(path, paint);
    }

    public interface SpringListener {
        void onSpringEnd();
    }
}
