/*
 * Draws a full-size vertical three-color gradient and fades it between white, blue and red
 * palettes. startTransition runs a ValueAnimator whose fraction blends fromColors into toColors
 * through ColorUtils.blendColor, storing the result in currentColors. Each update posts a redraw,
 * and onDraw builds a new LinearGradient from currentColors. When the animation ends, toColors
 * becomes the next starting palette and animating is cleared; the shorter startTransition
 * overloads check that flag to ignore calls made during a transition. setColorType switches
 * palettes without animating.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.galneto.smartcooler.util.ColorUtils;

public class CpuGuardChangeBgView extends View {

    private int width;
    private int height;
    private int centerX;

    private LinearGradient gradient;

    public static final int[] WHITE_COLORS = new int[] {Color.WHITE, Color.WHITE, Color.WHITE};
    public static final int[] BLUE_COLORS = new int[] {0xff002ba4, 0xff00b7f4, 0xff3fcfff};
    public static final int[] RED_COLORS = new int[] {0xffff5e5c, 0xffff714f, 0xffffb46b};

    /**
     * Color positions along the gradient: top, middle and bottom. Each palette needs exactly three
     * colors to match.
     */
    private static final float[] STOPS = new float[] {0, 0.5f, 1};
    /**
     * fromColors is where the next transition starts, toColors where it ends, and currentColors
     * what onDraw paints. All three start as white.
     */
    private int[] fromColors = WHITE_COLORS;
    private int[] currentColors = WHITE_COLORS;
    private int[] toColors = WHITE_COLORS;

    private long duration = 2000L;
    /**
     * Set by the shorter startTransition overloads and cleared when the animator ends. While it is
     * set, those overloads return without doing anything.
     */
    private boolean animating;

    private Paint basePaint;
    private Paint gradientPaint;
    private PaintFlagsDrawFilter drawFilter;
    private Interpolator interpolator;
    private ColorType colorType = ColorType.WHITE;
    private TransitionListener listener;

    public CpuGuardChangeBgView(Context context) {
        super(context);
        initView();
    }

    public CpuGuardChangeBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CpuGuardChangeBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CpuGuardChangeBgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        initPaints();
        // The draw filter adds anti-aliasing and dithering to every paint drawn on the canvas in
        // onDraw.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        interpolator = new AccelerateInterpolator();
    }

    private void initPaints() {
        basePaint = new Paint();
        basePaint.setAntiAlias(true);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // Nothing is drawn until onSizeChanged has recorded a non-zero size.
        if (width == 0 || height == 0) {
            return;
        }

        // 重设LinearGradient终点Y坐标
        gradient = new LinearGradient(centerX, 0.0f, centerX, height, currentColors, STOPS, Shader.TileMode.MIRROR);
        // A fresh shader is built on every draw, so each animation frame shows the latest
        // currentColors.
        gradientPaint.setShader(gradient);

        canvas.drawRect(0.0f, 0.0f, width, height, gradientPaint);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Jumps to the given palette at once. Both the start of the next transition and the drawn
     * colors are replaced, with no animation.
     */
    public void setColorType(ColorType colorType) {
        fromColors = colorsFor(colorType);
        currentColors = fromColors;
        this.colorType = colorType;
        postInvalidate();
    }

    public void startTransition(ColorType toColorType) {
        if (animating) {
            return;
        }

        animating = true;
        // This form always uses 2000 ms and no listener.
        duration = 2000L;
        startTransition(toColorType, duration, null);
    }

    /**
     * This form passes a null listener, which replaces any listener set through
     * setLinearGradientListener.
     */
    public void startTransition(ColorType toColorType, long duration) {
        if (animating) {
            return;
        }

        animating = true;

        startTransition(toColorType, duration, null);
    }

    /**
     * Does not check animating itself, so it starts a new animator whenever called. The listener
     * argument replaces the stored one and may be null.
     */
    public void startTransition(ColorType toColorType, long duration, TransitionListener listener) {
        this.colorType = toColorType;
        this.toColors = colorsFor(toColorType);
        this.duration = duration;
        this.listener = listener;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(this.duration);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Each update blends from the fixed fromColors, not from the previous frame, so
                // the fraction alone decides the colors.
                currentColors = blendColors(fromColors, toColors, fraction);
                postInvalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (CpuGuardChangeBgView.this.listener != null) {
                    CpuGuardChangeBgView.this.listener.onTransitionStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The finished palette becomes the start of the next transition.
                fromColors = toColors;

                if (CpuGuardChangeBgView.this.listener != null) {
                    CpuGuardChangeBgView.this.listener.onTransitionEnd();
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * A null type throws NullPointerException from the switch. Each of the three enum values maps
     * to its own palette.
     */
    private int[] colorsFor(ColorType colorType) {
        int[] colors = BLUE_COLORS;
        switch (colorType) {
            case BLUE:
                colors = BLUE_COLORS;
                break;
            case RED:
                colors = RED_COLORS;
                break;
            case WHITE:
                colors = WHITE_COLORS;
                break;
        }
        return colors;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 获得宽度
        width = w;

        // 获得高度
        height = h;

        if (width == 0 || height == 0) {
            return;
        }

        // The gradient runs along the vertical line through the middle, so its colors change only
        // with height.
        centerX = width / 2;

        // 初始化LinearGradient
        gradient = new LinearGradient(centerX, 0.0f, centerX, height, BLUE_COLORS, STOPS, Shader.TileMode.MIRROR);
        gradientPaint.setShader(gradient);
    }

    private int[] blendColors(int[] fromColors, int[] toColors, float fraction) {
        // The result length follows BLUE_COLORS while the loop follows fromColors. All three
        // palettes have three entries, so the two lengths agree.
        int[] colors = new int[BLUE_COLORS.length];
        for (int i = 0; i < fromColors.length; i++) {
            colors[i] = ColorUtils.blendColor(fromColors[i], toColors[i], fraction);
        }

        return colors;
    }

    public ColorType getCurrentType() {
        return colorType;
    }

    /**
     * A listener set here lasts only until a startTransition call stores its own listener
     * argument.
     */
    public void setLinearGradientListener(TransitionListener listener) {
        this.listener = listener;
    }

    public interface TransitionListener {
        void onTransitionStart();
        void onTransitionEnd();
    }

    public enum ColorType {
        BLUE, RED, WHITE
    }
}
