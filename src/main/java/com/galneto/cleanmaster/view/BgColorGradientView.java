/*
 * Paints the whole view with one vertical gradient that moves between four colour pairs;
 * colorTypeFor maps a byte count to a pair, and setColorType or animateTo blend both stops from
 * the current colours to the new pair, redrawing on each frame.
 */
package com.galneto.cleanmaster.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** A full-screen top-to-bottom gradient whose colours tell how much trash was found. */
public class BgColorGradientView extends View {
    /**
     * 50 MiB, that is 52,428,800 bytes.
     */
    private static final long SIZE_ORANGE = 50L * 1024 * 1024;
    /**
     * 200 MiB, that is 209,715,200 bytes.
     */
    private static final long SIZE_RED = 200L * 1024 * 1024;

    public enum GradientType {
        BLUES(0xFF1E88E5, 0xFF42A5F5),
        ORANGES(0xFFF57C00, 0xFFFFA726),
        REDS(0xFFD32F2F, 0xFFEF5350),
        /** The blue of a finished clean. */
        ENDBLUES(0xFF1565C0, 0xFF1E88E5);

        final int top;
        final int bottom;

        GradientType(int top, int bottom) {
            this.top = top;
            this.bottom = bottom;
        }
    }

    private final Paint paint = new Paint();
    /**
     * Starts on the blue pair without animation, matching type.
     */
    private int topColor = GradientType.BLUES.top;
    private int bottomColor = GradientType.BLUES.bottom;
    private GradientType type = GradientType.BLUES;
    private ValueAnimator animator;

    public BgColorGradientView(Context context) {
        super(context);
    }

    public BgColorGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Blue under 50 MB, orange under 200 MB, red above. */
    public GradientType colorTypeFor(long bytes) {
        // Example: 120 MB is at least 50 MiB but under 200 MiB, so ORANGES; exactly 200 MiB is
        // already REDS.
        if (bytes >= SIZE_RED) {
            return GradientType.REDS;
        }
        return bytes >= SIZE_ORANGE ? GradientType.ORANGES : GradientType.BLUES;
    }

    public GradientType getColorType() {
        return type;
    }

    /** Moves to the type's colours over a short fade, when they differ. */
    public void setColorType(GradientType type) {
        if (type != this.type) {
            animateTo(type, 500);
        }
    }

    public void animateTo(final GradientType type, int duration) {
        // Set at once, so getColorType reports the target while the blend is still running.
        this.type = type;
        if (animator != null) {
            // Cancelling first stops the old blend from writing colours alongside the new one.
            animator.cancel();
        }
        // Starts from the colours on screen, which may be midway through an earlier blend, so an
        // interrupted change does not jump.
        final int fromTop = topColor;
        final int fromBottom = bottomColor;
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                topColor = (Integer) evaluator.evaluate(fraction, fromTop, type.top);
                bottomColor = (Integer) evaluator.evaluate(fraction, fromBottom, type.bottom);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Built on each draw from the current height and colours, so a resize or a blend frame is
        // drawn with no cached shader.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), topColor, bottomColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
