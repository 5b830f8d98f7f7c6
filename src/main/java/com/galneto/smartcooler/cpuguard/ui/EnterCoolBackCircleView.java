/*
 * Plays a timed burst of seventeen translucent circles that fly from points in and around the view
 * toward a centre given by the caller, shrinking and fading as they arrive. startAnimation stores
 * the centre and duration and derives a base speed from the view size. It then rebuilds the
 * particle list with fixed start points, delays and speed factors, and drives a linear 0..1
 * ValueAnimator whose updates recompute each particle's colour, radius, position and visibility
 * and invalidate the view. onDraw only paints the state those updates leave in the shared list.
 * onSizeChanged must have run first, since all sizes and start points scale with viewWidth and
 * viewHeight.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.LinkedList;
import java.util.List;

public class EnterCoolBackCircleView extends View {

    private Paint paint;
    /**
     * Base speed in pixels per millisecond; each particle multiplies it by its own factor.
     */
    private float speed;
    private int centerX;
    private int centerY;
    /**
     * Wall-clock start of the current run; particle start and end times are offsets from it, and
     * updates rebuild the current time from it plus the animated fraction.
     */
    private long startTime;
    private int viewHeight;
    private int viewWidth;
    /**
     * List order is also draw order, so later entries are painted over earlier ones.
     */
    private List<Particle> particles = new LinkedList<>();
    private int duration;

    public EnterCoolBackCircleView(Context context) {
        this(context, null);
    }

    public EnterCoolBackCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Only records the size; particles built before this has run get zero radii and zero start
     * offsets, and the base speed is 0.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void startAnimation(final int duration, int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        startTime = System.currentTimeMillis();
        this.duration = duration;
        // With a 1080 x 1920 view and duration 3000, speed = 2 * 1920 / 3000 = 1.28 px/ms, so a
        // particle at base speed covers twice the longer side in one run.
        speed = 2 * Math.max(viewHeight, viewWidth) / (float) duration;
        // Particle timing depends on startTime, duration, the centre and speed, so this call must
        // come after they are set.
        initParticles();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Time comes from the animated fraction, not the clock, so particle time always
                // spans exactly duration ms even when frames arrive late; fraction 0.5 with
                // duration 3000 gives startTime + 1500.
                float tempTotalRunningTime = (Float) animation.getAnimatedValue() * duration;
                long computeTime = startTime + (int) tempTotalRunningTime;
                for (Particle p : particles) {
                    // A particle is shown only within [startTime, endTime), and is hidden before
                    // its delay and after reaching the centre. One whose endTime lies past
                    // startTime + duration is still in flight when the animator stops, and keeps
                    // its last state.
                    if (p.startTime <= computeTime && computeTime < p.endTime) {
                        // Runs from 0 to 1 over this particle's own life, independent of the whole
                        // run's fraction.
                        float localProgress = (computeTime - p.startTime) * 1.0f / p.lifeDuration;
                        // Full alpha for the first half of the life, then a linear fade to 0; with
                        // alpha 0x33 (51) at localProgress 0.75, 51 * 0.25 * 2 = 25.5, truncated
                        // to 25.
                        if (localProgress > 0.5) {
                            p.currentColor = ((int) (p.alpha * (1 - localProgress) * 2) << 24) | (p.color & 0xFFFFFF);
                        } else {
                            // Puts the 8-bit alpha into the top byte over the low 24 colour bits.
                            p.currentColor = (p.alpha << 24) | (p.color & 0xFFFFFF);
                        }
                        // The radius shrinks linearly to half its size by arrival.
                        p.currentRadius = p.radius * (1 - localProgress / 2);
                        // Linear interpolation from the start point at progress 0 to the centre at
                        // progress 1.
                        p.currentX = (int) ((EnterCoolBackCircleView.this.centerX - p.offsetX) * localProgress + p.offsetX);
                        p.currentY = (int) ((EnterCoolBackCircleView.this.centerY - p.offsetY) * localProgress + p.offsetY);
                        p.visible = true;
                    } else {
                        p.visible = false;
                    }
                }
                // One redraw per animator frame.
                invalidate();
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Clears the list first so repeated runs don't stack particles. Each particle gets a colour
     * and alpha, a radius as a fraction of half the width, a start point (some lie outside the
     * edges through negative or beyond-size offsets), a delay as a fraction of duration, and a
     * life equal to its straight-line distance to the centre divided by a scaled speed.
     */
    private void initParticles() {
        if (particles != null) particles.clear();
        Particle p = new Particle();
        p.color = 0xaaceff;
        p.alpha = 0x33;
        // With width 1080 this is 0.3472222 * 540 = 187.5 px. For a centre at (540, 960) the
        // distance from (0, 0) is about 1101.5, and at 1.28 * 0.8 = 1.024 px/ms the life is 1075
        // ms.
        p.radius = 0.3472222f * viewWidth / 2;
        p.offsetX = 0;
        p.offsetY = 0;
        p.startTime = startTime + (int) (duration * 0.0f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed * 0.8f);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c1";
        particles.add(p);

        p = new Particle();
        p.color = 0xffb2c9;
        p.alpha = 0x4d;
        p.radius = 0.22222222f * viewWidth / 2;
        p.offsetX = viewWidth;
        // Starts one diameter above the top edge, so it enters from off screen.
        p.offsetY = -p.radius * 2;
        p.startTime = startTime + (int) (duration * 0.0f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed * 1.2f);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c2";
        particles.add(p);

        p = new Particle();
        p.color = 0xffcec2;
        p.alpha = 0xef;
        p.radius = 0.027777778f * viewWidth / 2;
        p.offsetX = 0.45f * viewWidth;
        p.offsetY = 0.25f * viewHeight;
        p.startTime = startTime + (int) (duration * 0.02f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c17";
        particles.add(p);

        p = new Particle();
        p.color = 0xfeaa89;
        p.alpha = 0xff;
        p.radius = 0.055555556f * viewWidth / 2;
        p.offsetX = 0;
        p.offsetY = 0.7f * viewHeight;
        p.startTime = startTime + (int) (duration * 0.022f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c3";
        particles.add(p);

        p = new Particle();
        p.color = 0xfeaa89;
        p.alpha = 0x6f;
        p.radius = 0.055555556f * viewWidth / 2;
        p.offsetX = viewWidth;
        p.offsetY = 0.3f * viewHeight;
        p.startTime = startTime + (int) (duration * 0.07f);
        // The 0.7 factor gives a longer life for the same distance, so this particle moves visibly
        // slower.
        p.lifeDuration = p.computeDuration(centerX, centerY, speed * 0.7f);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c4";
        particles.add(p);

        p = new Particle();
        p.color = 0xffedd6;
        p.alpha = 0xff;
        p.radius = 0.25f * viewWidth / 2;
        p.offsetX = 0.2f * viewWidth;
        p.offsetY = viewHeight;
        p.startTime = startTime + (int) (duration * 0.06f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c5";
        particles.add(p);

        p = new Particle();
        p.color = 0xffedd6;
        p.alpha = 0xff;
        p.radius = 0.1388889f * viewWidth / 2;
        p.offsetX = 0.8f * viewWidth;
        p.offsetY = viewHeight + p.radius;
        p.startTime = startTime + (int) (duration * 0.06f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c6";
        particles.add(p);

        p = new Particle();
        p.color = 0xaaceff;
        p.alpha = 0x33;
        p.radius = 0.3472222f * viewWidth / 2;
        p.offsetX = viewWidth;
        p.offsetY = viewHeight;
        // With duration 3000 this particle waits 0.24 * 3000 = 720 ms after startTime.
        p.startTime = startTime + (int) (duration * 0.24d);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c7";
        particles.add(p);

        p = new Particle();
        p.color = 0xffb2c9;
        p.alpha = 0x4d;
        p.radius = 0.22222222f * viewWidth / 2;
        p.offsetX = -p.radius;
        p.offsetY = viewHeight - p.radius;
        p.startTime = startTime + (int) (duration * 0.243f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed * 1.2f);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c8";
        particles.add(p);

        p = new Particle();
        p.color = 0xfeaa89;
        p.alpha = 0xff;
        p.radius = 0.06944445f * viewWidth / 2;
        p.offsetX = viewWidth;
        p.offsetY = 0.35f * viewHeight;
        p.startTime = startTime + (int) (duration * 0.2f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c9";
        particles.add(p);

        p = new Particle();
        p.color = 0xffedd6;
        p.alpha = 0xff;
        p.radius = 0.25f * viewWidth / 2;
        p.offsetX = 0.65f * viewWidth;
        p.offsetY = 0;
        p.startTime = startTime + (int) (duration * 0.3f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c10";
        particles.add(p);

        p = new Particle();
        p.color = 0xffedd6;
        p.alpha = 0xff;
        p.radius = 0.1388889f * viewWidth / 2;
        p.offsetX = 0.1f * viewWidth;
        p.offsetY = 2 * p.radius;
        p.startTime = startTime + (int) (duration * 0.38f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed * 1.2f);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c11";
        particles.add(p);

        p = new Particle();
        p.color = 0xfeaa89;
        p.alpha = 0xff;
        p.radius = 0.055555556f * viewWidth / 2;
        p.offsetX = 0.8f * viewWidth;
        p.offsetY = 0.2f * viewHeight;
        p.startTime = startTime + (int) (duration * 0.4f);
        // At half the base speed this small particle takes twice as long as one at base speed
        // would.
        p.lifeDuration = p.computeDuration(centerX, centerY, speed * 0.5f);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c12";
        particles.add(p);

        p = new Particle();
        p.color = 0xffb2c9;
        p.alpha = 0x4d;
        p.radius = 0.2777778f * viewWidth / 2;
        p.offsetX = 0.5f * viewWidth;
        p.offsetY = 0;
        p.startTime = startTime + (int) (duration * 0.42f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c13";
        particles.add(p);

        p = new Particle();
        p.color = 0xfeaa89;
        p.alpha = 0xff;
        p.radius = 0.055555556f * viewWidth / 2;
        p.offsetX = 0.05f * viewWidth;
        p.offsetY = 0.6f * viewHeight;
        p.startTime = startTime + (int) (duration * 0.42f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c14";
        particles.add(p);

        p = new Particle();
        p.color = 0xffedd6;
        p.alpha = 0xff;
        p.radius = 0.25f * viewWidth / 2;
        p.offsetX = 0.4f * viewWidth;
        p.offsetY = 0.9f * viewHeight;
        p.startTime = startTime + (int) (duration * 0.47f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c15";
        particles.add(p);

        p = new Particle();
        p.color = 0xaaceff;
        p.alpha = 0x33;
        p.radius = 0.22222222f * viewWidth / 2;
        p.offsetX = -p.radius;
        p.offsetY = 0.3f * viewHeight;
        p.startTime = startTime + (int) (duration * 0.47f);
        p.lifeDuration = p.computeDuration(centerX, centerY, speed);
        p.endTime = p.startTime + p.lifeDuration;
        p.tag = "c16";
        particles.add(p);
    }

    /**
     * Paints each visible particle as a filled circle in its current colour; it computes nothing
     * itself, so nothing appears before the first animator update.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Particle p : particles) {
            if (p.visible) {
                paint.setColor(p.currentColor);
                canvas.drawCircle(p.currentX, p.currentY, p.currentRadius, paint);
                paint.setColor(Color.RED);
            }
        }
    }

    /**
     * initParticles writes the set-up values (colour, alpha, radius, start point, timing) once;
     * the current-state fields are rewritten on every animator update and read by onDraw.
     */
    private class Particle {
        public int color; //3byte
        public float radius;
        public int alpha; //1byte
        public float offsetX; //start position
        public float offsetY; //start position
        public long startTime;
        public long endTime;
        /**
         * Milliseconds from startTime to arrival at the centre.
         */
        public int lifeDuration;
        public String tag;

        //Running Time, will be computed
        public int currentColor; //4byte
        public int currentX;
        public int currentY;
        public float currentRadius;
        public boolean visible;

        /**
         * Euclidean distance from the start point to (endX, endY) divided by speed, truncated to
         * whole milliseconds; offsetX and offsetY must be set before calling.
         */
        public int computeDuration(int endX, int endY, float speed) {
            double distance = Math.sqrt(Math.pow(endX - offsetX, 2) + Math.pow(endY - offsetY, 2));
            return (int) (distance / speed);
        }
    }

}
