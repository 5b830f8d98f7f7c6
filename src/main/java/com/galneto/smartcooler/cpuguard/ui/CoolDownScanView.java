/*
 * Draws a filled circle and a ray from its centre, and turns the ray clockwise with a single
 * ValueAnimator whose updates store the angle and redraw. setNormal only swaps the circle's paint
 * colour, so it may be called at any time, before or during the sweep. The ended flag is written
 * by the animator's end callback and read by setAnimationEndListener, so a listener set late still
 * learns of the end.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galneto.smartcooler.R;

/**
 * Scan animation of the CPU guard: a ray sweeps once around a circle, blue for a normal and red
 * for an overheated CPU. The sweep starts when the view is attached; its end goes to the end
 * listener, also to one set after the sweep has ended.
 */
public class CoolDownScanView extends View {
    /**
     * Length of the single sweep in milliseconds; with the linear interpolator the ray turns 360 /
     * 2000 = 0.18 degrees per millisecond.
     */
    private static final long SCAN_DURATION = 2000;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float angle;
    private ValueAnimator animator;
    private Animator.AnimatorListener endListener;
    private boolean ended;

    public CoolDownScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Half the height dimension, so the circle's diameter equals that height.
        radius = getResources().getDimension(R.dimen.cpu_scan_view_height) / 2;
        rayPaint.setColor(getResources().getColor(R.color.cpu_scan_ray_translate_white));
        // Three dp in pixels, e.g. 3 × 2.0 = 6 px on a density-2 screen.
        rayPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
        setNormal(true);
    }

    public void setNormal(boolean normal) {
        circlePaint.setColor(getResources().getColor(normal ? R.color.cpu_cool_blue_background : R.color.cpu_cool_red_background));
        invalidate();
    }

    public void setAnimationEndListener(Animator.AnimatorListener listener) {
        endListener = listener;
        // The sweep has already finished and its end callback will not come again, so the new
        // listener is called at once with the finished animator.
        if (ended && listener != null) {
            listener.onAnimationEnd(animator);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach starts a sweep; a detach and re-attach keeps the old animator and
        // does not replay it.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(SCAN_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended = true;
                if (endListener != null) {
                    endListener.onAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        // Subtracting 90 degrees puts angle 0 at the top: at 0 the ray ends at (cx, cy - radius),
        // at 90 at (cx + radius, cy), so on the downward y axis it turns clockwise.
        double rad = Math.toRadians(angle - 90);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), rayPaint);
    }
}
