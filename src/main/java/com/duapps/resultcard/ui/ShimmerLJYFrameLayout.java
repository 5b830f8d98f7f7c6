/*
 * A FrameLayout that paints a moving translucent gradient band over its children after drawing
 * them. One infinite ValueAnimator drives progress from 0 to 1 every 1.5 s and invalidates on each
 * frame, and dispatchDraw turns progress into the band's position. autoStart ties the animator to
 * window attachment, detaching always stops it, and a progress of -1 means no band.
 */
package com.duapps.resultcard.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that sweeps a light band across its children, to draw the eye to a call-to-action.
 */
public class ShimmerLJYFrameLayout extends FrameLayout {
    private static final long DURATION = 1500L;

    /**
     * Reused across frames; only its shader changes.
     */
    private final Paint paint = new Paint();
    private ValueAnimator animator;
    private boolean autoStart;
    /**
     * A negative value means idle, and then dispatchDraw draws no band.
     */
    private float progress = -1f;

    public ShimmerLJYFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerLJYFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        if (autoStart && isAttachedToWindow()) {
            startShimmerAnimation();
        }
    }

    public void startShimmerAnimation() {
        // A running shimmer is left as it is, so repeated starts do not stack animators.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // Restarts from 0 on each repeat, so the band jumps back to the left instead of reversing.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resets to idle and redraws once so that the band last drawn is cleared.
        progress = -1f;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startShimmerAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach releases the animator; with autoStart set, the next attach starts a
        // new one.
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The band is drawn after the children so it lies on top of them; nothing is drawn while
        // idle or before layout gives the view a width.
        if (progress < 0f || getWidth() == 0) {
            return;
        }
        // A band a third of the width wide, moving from left of the view to right of it.
        float band = getWidth() / 3f;
        // For a width of 300 the band is 100 wide: at progress 0 it spans -100..0, at 0.5 it spans
        // 100..200, and at 1 it spans 300..400, so it enters and leaves fully outside the view.
        float left = -band + progress * (getWidth() + band);
        // A new gradient is built each frame and fades to transparent at both edges of the band,
        // with its brightest point in the middle.
        paint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[] {0x00ffffff, 0x66ffffff, 0x00ffffff}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + band, getHeight(), paint);
    }
}
