/*
 * Animates a check mark being drawn over DRAW_MS. show() runs a ValueAnimator from 0 to 1, and
 * each update stores progress and redraws. onDraw builds the two-stroke mark from the view's
 * current size and draws only the first progress share of its length. The listener hears
 * onSnowStart when the animator starts and onMarkShown when it ends. hide() cancels the animator,
 * resets progress and hides the view.
 */
package com.galneto.cleanmaster.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/** The white check mark of a finished clean, drawn stroke by stroke. */
public class CompleteShowMarkView extends View {
    private static final int DRAW_MS = 400;

    /**
     * Callbacks from show(): onSnowStart at the animator's start and onMarkShown at its end.
     */
    public interface MarkAnimationListener {
        void onMarkShown();

        void onSnowStart();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path drawn = new Path();
    /**
     * The share of the mark's length that is drawn, from 0 to 1.
     */
    private float progress;
    private MarkAnimationListener listener;
    private ValueAnimator animator;

    public CompleteShowMarkView(Context context) {
        super(context);
        init();
    }

    public CompleteShowMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setAnimationListener(MarkAnimationListener listener) {
        this.listener = listener;
    }

    /** Draws the mark; the snow starts with it and onMarkShown comes when it is complete. */
    public void show() {
        // On a started ValueAnimator, cancel() also reports onAnimationEnd, so onMarkShown is
        // called for the replaced run as well.
        if (animator != null) {
            animator.cancel();
        }
        // The view is made visible before the animator starts, so the first frames are seen.
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DRAW_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onSnowStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onMarkShown();
                }
            }
        });
        animator.start();
    }

    public void hide() {
        if (animator != null) {
            animator.cancel();
        }
        // Resetting to 0 makes the next show() begin from an empty mark.
        progress = 0;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The mark is rebuilt every frame from fractions of the width and height, so it scales
        // with the view. The short leg runs down from (0.28, 0.52) to (0.44, 0.68), and the long
        // leg runs up to (0.74, 0.36).
        Path mark = new Path();
        mark.moveTo(w * 0.28f, h * 0.52f);
        mark.lineTo(w * 0.44f, h * 0.68f);
        mark.lineTo(w * 0.74f, h * 0.36f);
        PathMeasure measure = new PathMeasure(mark, false);
        float length = 0;
        // Sums the lengths of all contours. The mark is one contour, so the loop body runs once.
        do {
            length += measure.getLength();
        } while (measure.nextContour());
        drawn.reset();
        // setPath rewinds the measure to the first contour, which nextContour() moved past.
        measure.setPath(mark, false);
        // The segment runs from 0 to length * progress. In a square view at progress 0.5, that
        // covers the whole short leg and part of the long one. The true flag starts the segment
        // with a move to its own first point.
        measure.getSegment(0, length * progress, drawn, true);
        canvas.drawPath(drawn, paint);
    }
}
