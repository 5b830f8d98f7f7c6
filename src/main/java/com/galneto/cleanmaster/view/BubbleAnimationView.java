/*
 * Draws COUNT translucent circles that rise through the view in an endless loop while it runs.
 * init() gives each bubble a random horizontal place, radius and phase once. start() records the
 * start time, and onDraw derives every bubble's height from the elapsed time alone. onDraw then
 * asks for the next animation frame, so the loop lasts until stop() clears running.
 */
package com.galneto.cleanmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** Translucent bubbles rising from the bottom while a scan runs. */
public class BubbleAnimationView extends View {
    private static final int COUNT = 12;
    /** Time a bubble takes to cross the view. */
    private static final long RISE_MS = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Horizontal places as fractions 0..1 of the width, so they fit whatever size the view gets.
     */
    private final float[] xs = new float[COUNT];
    private final float[] radii = new float[COUNT];
    /**
     * Per-bubble phase in 0..RISE_MS, which spreads the bubbles over the cycle instead of having
     * them rise together.
     */
    private final long[] offsets = new long[COUNT];
    private boolean running;
    private long startTime;

    public BubbleAnimationView(Context context) {
        super(context);
        init();
    }

    public BubbleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(0x40FFFFFF);
        Random random = new Random();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < COUNT; i++) {
            xs[i] = random.nextFloat();
            // A radius of 3 to 8 dp, turned into pixels.
            radii[i] = (3 + random.nextInt(6)) * density;
            offsets[i] = (long) (random.nextFloat() * RISE_MS);
        }
    }

    public void start() {
        // A second start() keeps the first startTime, so bubbles that are already rising do not
        // jump.
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        int w = getWidth();
        int h = getHeight();
        for (int i = 0; i < COUNT; i++) {
            // The fraction of the rise done, in 0..1: with elapsed 4000 and offset 500, (4500 %
            // 3000) / 3000 = 0.5.
            float t = ((elapsed + offsets[i]) % RISE_MS) / (float) RISE_MS;
            // The centre goes from one radius below the bottom (t = 0) to one radius above the top
            // (t = 1), so a bubble enters and leaves fully out of sight.
            canvas.drawCircle(xs[i] * w, h + radii[i] - t * (h + 2 * radii[i]), radii[i], paint);
        }
        // Keeps the frames coming; after stop() the early return above ends the loop.
        postInvalidateOnAnimation();
    }
}
