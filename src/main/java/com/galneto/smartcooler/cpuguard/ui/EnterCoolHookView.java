/*
 * Draws the finishing check mark. Over 1200 ms a filled disc grows and fades in at the centre,
 * then two translucent rings expand one after the other from its edge to half the larger side, and
 * a white stroke traces a two-segment hook across the disc. onSizeChanged derives the centre,
 * radii, stroke width and hook points from the larger side and measures the hook path. start
 * drives a linear animator that updates the shared radius, colour and tangentPos fields, which
 * onDraw paints. When that animator ends normally, a dismiss view animation plays and then the
 * listener passed to start is called.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.AnimationEndListener;

public class EnterCoolHookView extends View {

    private Path path;
    private Path drawnPath;
    private Paint paint;
    /**
     * Current tip of the traced hook; (0, 0) means nothing has been traced yet.
     */
    private float[] tangentPos; //PathMeasse.getPosTan();

    private int innerRadius;
    private int innerColor;
    private int outerRadius1;
    private int outerColor1;
    private int outerRadius2;
    private int outerColor2;
    /**
     * Final radius of the inner disc; the rings grow from here to maxRadius.
     */
    private int minRadius;
    private int maxRadius;
    private int centerX;
    private int centerY;
    private int viewHeight;
    private int viewWidth;
    private int strokeWidth;
    private PathMeasure pathMeasure;
    private float pathLength;
    private ValueAnimator valueAnimator;
    private EnterCoolView.OnCoolFinishListener callback;

    //path points.
    private int startX;
    private int startY;
    private int midX;
    private int midY;
    private int endX;
    private int endY;

    public EnterCoolHookView(Context context) {
        this(context, null);
    }

    public EnterCoolHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(10));
        path = new Path();
        drawnPath = new Path();
        pathMeasure = new PathMeasure(path, false);
        tangentPos = new float[2];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        centerX = viewWidth >> 1;
        centerY = viewHeight >> 1;
        // With a 1000 x 800 view this gives centre (500, 400), maxRadius 500, minRadius 257,
        // lengthOfSide 91, heightOfSide 65 and stroke 19; bottomSideCenterX is 518, so the hook
        // runs from (427, 400) down to (492, 465) and up to (609, 335).
        int maxSide = Math.max(viewWidth, viewHeight);
        maxRadius = maxSide >> 1;
        minRadius = (int) (maxRadius * 0.5147541f);

        //Hook points.
        int lengthOfSide = (int) (0.18360655f * maxSide / 2);
        int heightOfSide = (int) (0.13114753f * maxSide / 2);

        int bottomSideCenterX = (int) (centerX + lengthOfSide * 0.2f);
        startX = bottomSideCenterX - lengthOfSide;
        startY = centerY;
        midX = bottomSideCenterX - (lengthOfSide - heightOfSide);
        midY = centerY + heightOfSide;
        endX = bottomSideCenterX + lengthOfSide;
        endY = centerY - heightOfSide;
        path.reset();
        path.moveTo(startX, startY);
        path.lineTo(midX, midY);
        path.lineTo(endX, endY);
        // Re-set after rebuilding the path so pathLength and later getPosTan calls use the new
        // hook.
        pathMeasure.setPath(path, false);
        pathLength = pathMeasure.getLength();
        strokeWidth = (int) (maxSide * 0.019672131f);
    }

    /**
     * Plays the hook animation, then the dismiss animation, and notifies the callback at the end.
     */
    public void start(EnterCoolView.OnCoolFinishListener callback) {
        // Read by startDismissAnimation when the dismiss animation ends.
        this.callback = callback;
        // cancel() still delivers onAnimationEnd, so the cancelled run's listener is dropped first
        // and starts no dismiss animation.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
        }
        // A new run starts with no rings and no hook traced.
        outerRadius1 = outerRadius2 = 0;
        tangentPos[0] = tangentPos[1] = 0;
        valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // The first 40% (480 ms) builds the disc; the remaining 720 ms drive the rings and the
        // hook.
        valueAnimator.setDuration(1200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // Phase one: disc alpha rises from 0 to 255 and radius from 0 to minRadius
                // together.
                if (progress < 0.4f) {
                    progress = progress / 0.4f;
                    innerColor = (((int) (255 * progress) << 24) | 0x76dcff);
                    innerRadius = (int) (minRadius * progress);
                } else {
                    // Phase two is renormalised to 0..1. Ring one expands over its first 70% and
                    // ring two over the last 70% (from 0.3); each keeps alpha 0x33 until its own
                    // halfway point, then fades to 0. At 0.5 in the 1000-pixel example, ring one
                    // is 243 * 0.714 + 257 = 430 px with alpha 29, and ring two is 326 px.
                    progress = (progress - 0.4f) / 0.6f;
                    float tempProgress = progress / 0.7f;
                    float tempProgress2 = (progress - 0.3f) / 0.7f;
                    // Once tempProgress passes 1, ring one is no longer updated and keeps its last
                    // radius and colour.
                    if (tempProgress <= 1.0f) {
                        outerRadius1 = (int) ((maxRadius - minRadius) * tempProgress + minRadius);
                        outerColor1 = 0x338FE1FD;
                        if (tempProgress >= 0.5f) {
                            outerColor1 = (((int) (51 * (1 - tempProgress) * 2) << 24) | 0x8fe1fd);
                        }
                    }
                    if (tempProgress2 >= 0.0f) {
                        outerRadius2 = (int) ((maxRadius - minRadius) * tempProgress2 + minRadius);
                        outerColor2 = 0x338FE1FD;
                        if (tempProgress2 >= 0.5f) {
                            outerColor2 = (((int) (51 * (1 - tempProgress2) * 2) << 24) | 0x8fe1fd);
                        }
                    }
                    // The hook is fully traced by a quarter of phase two, about 660 ms into the
                    // run; tangentPos receives the point at that distance along the path.
                    pathMeasure.getPosTan(pathLength * Math.min(4 * progress, 1f), tangentPos, null);
                }
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startDismissAnimation();
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    /**
     * Rings are drawn first, the disc over them, and the hook stroke last, on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (outerRadius1 != 0) {
            paint.setColor(outerColor1);
            canvas.drawCircle(centerX, centerY, outerRadius1, paint);
        }
        if (outerRadius2 != 0) {
            paint.setColor(outerColor2);
            canvas.drawCircle(centerX, centerY, outerRadius2, paint);
        }
        paint.setColor(innerColor);
        canvas.drawCircle(centerX, centerY, innerRadius, paint);


        if (tangentPos[0] == 0 || tangentPos[1] == 0) {
            return;
        }
        drawnPath.reset();
        drawnPath.moveTo(startX, startY);
        // Until the tip passes midX it lies on the first straight segment, so one line from the
        // start covers it; after that the corner vertex is added so the stroke bends with the
        // path.
        if (tangentPos[0] > midX) {
            drawnPath.lineTo(midX, midY);
        }
        drawnPath.lineTo(tangentPos[0], tangentPos[1]);
        paint.setColor(Color.WHITE);
        // Width and style are set on every frame because the fills above switch the shared paint
        // back to FILL.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(drawnPath, paint);
    }

    /**
     * Loads the dismiss animation from resources and overrides its timing to wait 1000 ms and then
     * run for 500 ms. It plays on this whole view, and the listener from start is called only when
     * it ends.
     */
    private void startDismissAnimation() {
        final Animation dismiss = AnimationUtils.loadAnimation(getContext(), R.anim.enter_cool_hook_dimiss_anim);
        dismiss.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        dismiss.setDuration(500);
        dismiss.setStartOffset(1000);
        startAnimation(dismiss);
    }

}
