package com.galneto.cleanmaster.view.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.galneto.cleanmaster.util.AnimationHelper;
import com.galneto.smartcooler.R;

/**
 * A view that draws a colored arc in a circular layout
 */
public class RingView extends View {

    /**
     * paint used to draw the circle
     */
    private RingPaint arcPaint;
    /**
     * a solid paint that accompanies the arc paint for shadow effect
     */
    private RingPaint fillPaint;
    private float ringWidth;
    /**
     * -1 means no rotation: initView loads and starts the rotate animation only when this differs
     * from -1.
     */
    private long animDuration = -1;
    private Point center;
    private float[] sweepPositions;
    private float startAngle = 0;
    private float sweepAngle = 360;
    private Animation rotateAnimation;
    private boolean showShadow = false;//阴影部分
    /**
     * sweep angle of the shadow arc
     */
    private int shadowSweep = 4;
    /**
     * extra width of shadow stroke compared to color stroke (for added shadow effect)
     */
    private int shadowExtraWidth = 3;
    /**
     * the colors to be used in a sweep gradient
     */
    private int[] sweepColors = {Color.WHITE};
    private int fillColor = Color.WHITE;
    /**
     * inner margin
     */
    private float innerMargin = 0;

    public RingView(Context context) {
        super(context);
        initView();
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initView, because initView checks animDuration to decide
        // whether to rotate.
        readAttributes(attrs, context);
        initView();
    }

    public RingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, context);
        initView();
    }

    /**
     * read attributes from XML
     */
    private void readAttributes(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingView);
        if (typedArray != null) {
            startAngle = typedArray.getFloat(R.styleable.RingView_start_angle, 0);
            sweepAngle = typedArray.getFloat(R.styleable.RingView_sweep_angle, 360);
            showShadow = typedArray.getBoolean(R.styleable.RingView_has_block, false);
            innerMargin = typedArray.getDimension(R.styleable.RingView_inner_radius, 0);
            // Stroke width excludes the inner margin, e.g. a 20px dimension with a 4px margin
            // gives a 16px stroke.
            ringWidth = typedArray.getDimension(R.styleable.RingView_ring_radius, 0) - innerMargin;
            animDuration = typedArray.getInteger(R.styleable.RingView_animate_duration, -1);
            int[] sweepColors = new int[2];
            sweepColors[0] = typedArray.getColor(R.styleable.RingView_start_color, Color.WHITE);
            sweepColors[1] = typedArray.getColor(R.styleable.RingView_end_color, Color.WHITE);
            this.sweepColors = sweepColors;

            typedArray.recycle();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Center and gradient positions are computed on the first draw and cached; later size
        // changes do not update them.
        center = center == null ? new Point(getMeasuredWidth() / 2, getMeasuredHeight() / 2) : center;
        sweepPositions = sweepPositions == null ? arcPaint.computeSweepPositions(startAngle, sweepAngle) : sweepPositions;
        // Radius runs to the middle of the stroke, e.g. stroke 16 and margin 4 give radius 12, so
        // the stroke spans 4 to 20 from the center.
        RectF bounds = arcPaint.makeBounds(center, ringWidth / 2 + innerMargin);
        arcPaint.setStrokeWidth(ringWidth);
        fillPaint.setColor(fillColor);
        fillPaint.setStrokeWidth(ringWidth + shadowExtraWidth);
        arcPaint.setShader(new SweepGradient(center.x, center.y, sweepColors, sweepPositions));
        // Mirror vertically, then rotate by startAngle about the center; the gradient is built in
        // the same canvas space.
        canvas.scale(1, -1, center.x, center.y);
        canvas.rotate(startAngle, center.x, center.y);

        if (showShadow) {
            // The shadow is drawn first, starts one degree early and is wider, so a sliver of it
            // shows around the head of the colored arc.
            canvas.drawArc(bounds, startAngle - 1, shadowSweep, false, fillPaint);

        }
        canvas.drawArc(bounds, startAngle, sweepAngle, false, arcPaint);
    }

    private void initView() {

        arcPaint = new RingPaint();
        fillPaint = new RingPaint();
        // Only the XML constructors can set a duration; with the one-argument constructor
        // startRotation does nothing.
        if (animDuration != -1) {
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ring_rotate);
            rotateAnimation.setDuration(animDuration);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            startRotation();
        }
    }

    public void startRotation() {
        if (rotateAnimation != null)
            startAnimation(rotateAnimation);
    }

    /**
     * Apply {@code trans} to the all of colors to make them transparent.
     *
     * @param trans transparency
     */
    public void setAllTransparent(float trans) {
        // Clamp to 0..1 before applying alpha.
        if (trans < 0) trans = 0;
        if (trans > 1) trans = 1;
        //try to set all colors to alpha
        for (int i = 0; i < sweepColors.length; i++) {
            // Colors are overwritten in place; onDraw builds a new SweepGradient from them on
            // every draw, so the change shows after invalidate.
            sweepColors[i] = AnimationHelper.withAlpha(sweepColors[i], trans);
        }
        fillColor = AnimationHelper.withAlpha(fillColor, trans);
        invalidate();
    }

    /**
     * a paint for the arc
     */
    public class RingPaint extends Paint {
        public RingPaint() {
            super();
            setAntiAlias(true);
            setStyle(Style.STROKE);
        }

        /**
         * Get bounds for a circle with the given center and radius.
         */
        public RectF makeBounds(Point center, float radius) {
            RectF r = new RectF();
            r.left = center.x - radius;
            r.top = center.y - radius;
            r.right = center.x + radius;
            r.bottom = center.y + radius;
            return r;
        }


        /**
         * Returns the positions as percentages given a start and end angle.
         * The range of values is from 0.0 to 1.0
         */
        public float[] computeSweepPositions(float start, float sweep) {
            // Example: start 90 and sweep 180 give {0.25, 0.75}; values exceed 1 once start +
            // sweep passes 360.
            return new float[]{start / 360.0f, (start + sweep) / 360.0f};
        }
    }
}
