/*
 * Draws an animated check mark that carries on into a circle, in a blue, 10 px, round-capped
 * stroke. startAnimation chains three value animators: the first stroke takes 100 ms, the second
 * 200 ms and the arc 700 ms. Each animator sets a started flag when it begins and, on every frame,
 * updates its offsets or the arc fraction and asks for a redraw. onDraw passes that state to
 * buildPath and strokes the shared Path. The points come from onSizeChanged, so before layout they
 * are all zero.
 */
package com.galneto.smartcooler.cpuguard.ui.landingpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CompleteView extends View{
    private Paint paint;
    /**
     * Side of the square drawing area: the smaller of width and height.
     */
    private int size;

    /**
     * Start, corner and end points of the check mark, in view pixels.
     */
    private int startX;
    private int startY;

    private int cornerX;
    private int cornerY;

    private int endX;
    private int endY;

    /**
     * How far each stroke has grown from its own start point, from 0 up to the full segment.
     */
    private int firstSegmentDx;
    private int firstSegmentDy;
    private int secondSegmentDx;
    private int secondSegmentDy;

    /**
     * Each is set once, when its animator starts, and never cleared, so later frames keep drawing
     * the earlier parts.
     */
    private boolean firstSegmentStarted;
    private boolean secondSegmentStarted;
    private boolean arcStarted;
    /**
     * Share of the 320-degree arc to draw, from 0 to 1.
     */
    private float arcFraction = 0.0f;

    private int radius;
    private Path path;
    public CompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CompleteView(Context context) {
        this(context,null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 200 x 240 view: size 200, radius 95, start (57, 86), corner (95, 126), end (177,
        // 47). Integer division truncates each step.
        size = Math.min(w,h);
        radius = (size / 2) - 5;
        startX = radius / 2 + 10;
        startY = radius * 4 / 5 + 10;
        cornerX = radius;
        cornerY = radius * 4 / 3;
        endX = radius + (int)(radius * Math.sqrt(3.0) / 2);
        endY = radius / 2;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(0xFF2097FC);
        // The 10 px stroke is centred on the path. The arc's 5 px inset keeps the outer half of
        // the stroke inside the view.
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        buildPath();
        canvas.drawPath(path, paint);
    }

    private void buildPath(){
        if(firstSegmentStarted){
            // The first stroke runs from the start point toward the corner.
            path.moveTo(startX, startY);
            path.lineTo(startX + firstSegmentDx, startY + firstSegmentDy);
        }
        if(secondSegmentStarted){
            // The second stroke carries on from where the first stroke's line ended, toward the
            // end point.
            path.lineTo(cornerX + secondSegmentDx, cornerY + secondSegmentDy);

        }
        if(arcStarted){
            // arcTo without forceMoveTo joins the current point to the arc start with a line.
            // Angles run clockwise from 3 o'clock, so the arc starts at 320 degrees, and the
            // negative sweep runs counterclockwise up to 320 degrees at full fraction.
            RectF rectF = new RectF(5,5, size - 5, size - 5);
            path.arcTo(rectF,320, -320 * arcFraction);
        }
    }

    public void startAnimation(){
        // play(first).before(second) and play(second).before(arc) chain the three animators back
        // to back, for 1000 ms in total.
        AnimatorSet animatorSet = new AnimatorSet();


        ValueAnimator firstSegmentAnim = new ValueAnimator();
        firstSegmentAnim = ValueAnimator.ofFloat(0,1);
        firstSegmentAnim.setDuration(100);
        firstSegmentAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                firstSegmentStarted = true;
            }
        });
        firstSegmentAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                // Offsets are truncated to whole pixels. With the example points the first stroke
                // spans (38, 40), so at fraction 0.5 it reaches (19, 20).
                firstSegmentDx = (int)((cornerX - startX) * fraction);
                firstSegmentDy = (int)((cornerY - startY) * fraction);

                // postInvalidate schedules onDraw and may also be called from a non-UI thread.
                postInvalidate();
            }
        });

        ValueAnimator secondSegmentAnim = new ValueAnimator();
        secondSegmentAnim = ValueAnimator.ofFloat(0,1);
        secondSegmentAnim.setDuration(200);
        secondSegmentAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                secondSegmentStarted = true;
            }
        });

        secondSegmentAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                // With the example points the second stroke spans (82, -79), so it climbs up and
                // to the right.
                secondSegmentDx = (int)((endX - cornerX) * fraction);
                secondSegmentDy = (int)((endY - cornerY) * fraction);
                postInvalidate();
            }
        });

        ValueAnimator arcAnim = new ValueAnimator();
        arcAnim = ValueAnimator.ofFloat(0,1);
        arcAnim.setDuration(700);

        arcAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                arcStarted = true;
            }
        });


        arcAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcFraction = animation.getAnimatedFraction();

                postInvalidate();
            }
        });


        animatorSet.play(firstSegmentAnim).before(secondSegmentAnim);

        animatorSet.play(secondSegmentAnim).before(arcAnim);

        animatorSet.start();
    }
}
