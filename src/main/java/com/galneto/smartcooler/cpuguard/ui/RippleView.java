/*
 * Draws a press ripple for a host view without subclassing it. The host is expected to pass touch
 * events to onTouchEvent, call drawRipple while drawing and report size changes to setSize. A down
 * event computes the frame parameters and schedules the first invalidate. Each drawRipple then
 * paints a tinted overlay and a circle that drifts toward the horizontal centre while growing, and
 * invalidates to get the next frame. An up event starts a fade whose end replays any pending click
 * through ItemClickRunnable, while cancel or a move outside the view stops the ripple at once.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

public class RippleView {
    private final Paint paint;
    private final View view;
    private Runnable delayedRunnable;
    private RippleListener listener;
    private boolean rippling;
    private boolean clickPending;
    /**
     * Static, so the 200 ms debounce in markClickPending spans all instances: a mark on any view
     * within 200 ms of another is ignored.
     */
    private static long lastClickTime;
    private int color = 0;
    private int circleColor = 0;
    /**
     * Cached on the first press of any instance and reused afterwards.
     */
    private static int screenWidth;
    // frame values
    private int duration, delayDuration, fadeDuration;
    /**
     * minAlpha is the ceiling while alpha rises and the floor while it falls; the sign of
     * alphaStep tells which phase is running.
     */
    private float alpha, alphaStep, minAlpha;
    private float circleX, speedX, targetX;
    private float circleY, radius, radiusSpeed, maxRadius;
    private int width, height;
    private float cornerRadius;
    private RectF bounds;
    private boolean enabled = true;
    private boolean useFixedDuration = false;
    private int fixedDuration = 800;

    public RippleView(View view) {
        view.setClickable(true);
        this.view = view;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public static void triggerItemClick(RippleView rippleView) {
        rippleView.performItemClick();
    }

    /**
     * Reports whether the point lies strictly inside a visible, clickable leaf view anywhere below
     * viewGroup. A nested group is entered only when the point is strictly inside it, and the
     * point is shifted into its coordinates by subtracting its left and top. A group's own
     * clickability is not checked.
     */
    private boolean hasClickableChildAt(ViewGroup viewGroup, float touchX, float touchY) {
        int childCount = viewGroup.getChildCount();
        if (childCount <= 0) {
            return false;
        }

        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }

            if (child instanceof ViewGroup) {
                if (touchX >= child.getRight()
                        || touchX <= child.getLeft()
                        || touchY >= child.getBottom()
                        || touchY <= child.getTop()) {
                    continue;
                }
                if (hasClickableChildAt((ViewGroup) child,
                        touchX - child.getLeft(),
                        touchY - child.getTop())) {
                    return true;
                }
            } else {
                if (child.isClickable()
                        && touchX < child.getRight()
                        && touchX > child.getLeft()
                        && touchY < child.getBottom()
                        && touchY > child.getTop()) {
                    return true;
                }
            }
        }

        return false;
    }

    public static View getView(RippleView rippleView) {
        return rippleView.view;
    }

    /**
     * Starts fading the ripple out and speeds up the circle's movement.
     */
    private void reverseRipple() {
        // Runs only while alpha is still rising, so the reversal happens once per ripple. Alpha
        // jumps to its 0.1 cap and then falls 0.005 per frame, reaching 0 after about 20 frames.
        // Movement speeds are multiplied by duration / delayDuration, for example by 1000 / 300 ≈
        // 3.33 for a 1000 ms ripple.
        if (rippling && alphaStep > 0) {
            alpha = 0.1f;
            alphaStep = -alphaStep;
            minAlpha = 0f;
            speedX = speedX * duration / delayDuration;
            radiusSpeed = radiusSpeed * duration / delayDuration;
        }
    }

    private void performItemClick() {
        try {
            // Only an AdapterView parent gets an item-click call. Exceptions are printed and
            // swallowed, so the performClick that follows in ItemClickRunnable still runs.
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView<?>) {
                AdapterView<?> adapterView = (AdapterView<?>) parent;
                int position = adapterView.getPositionForView(view);
                AdapterView.OnItemClickListener listener = adapterView.getOnItemClickListener();
                if (listener != null) {
                    listener.onItemClick(adapterView, view, position, adapterView.getItemIdAtPosition(position));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    /**
     * Draws one frame of the ripple.
     *
     * @param canvas The canvas to draw on.
     */
    public final void drawRipple(Canvas canvas) {
        // Returning here also ends the frame loop, because the invalidate at the end of this
        // method is what requests the next frame.
        if (!rippling || !enabled) {
            return;
        }

        canvas.save();
        int scrollX = view.getScrollX();
        int scrollY = view.getScrollY();
        if (scrollX != 0 || scrollY != 0) {
            // The scroll offset is added back so the ripple stays over the visible area instead of
            // moving with scrolled content.
            canvas.translate(scrollX, scrollY);
        }

        // draw ripple first
        paint.reset();
        // The reset above also clears the SRC_IN xfermode left by the previous rounded frame, so
        // anti-aliasing must be set again.
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setAlpha((int) (alpha * 255));
        if (cornerRadius == 0) {
            canvas.drawRect(0, 0, width, height, paint);
        } else {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }

        // calculate ripple alpha
        alpha += alphaStep;
        if (alphaStep < 0) {
            // The fade ends once alpha drops below 0. A pending click is then posted, so it runs
            // after this draw pass.
            if (alpha < minAlpha) {
                alpha = minAlpha;
                rippling = false;
                if (clickPending) {
                    view.post(new ItemClickRunnable(this));
                    clickPending = false;
                }
            }
        } else if (alpha > minAlpha) {
            // While rising, alpha climbs 0.005 per frame from 0 and holds at 0.1 after 20 frames.
            alpha = minAlpha;
        }

        // then draw circle
        if (cornerRadius == 0) {
            // setColor replaces the whole ARGB value, so the circle uses circleColor's own alpha
            // rather than the overlay alpha.
            paint.setColor(circleColor);
            canvas.drawCircle(circleX, circleY, radius, paint);
        } else {
            // draw round rect first
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            // create layer rectangle here, only draw round rectangle later
            int saveCount = canvas.saveLayer(bounds, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // draw round rect for clipping
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            paint.setColor(circleColor);
            // With SRC_IN, the circle keeps its pixels only where the white mask was drawn in this
            // layer, which clips it to the rounded corners.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawCircle(circleX, circleY, radius, paint);
            canvas.restoreToCount(saveCount);
        }

        // prepare for next frame
        // calculate new circle x
        circleX += speedX;
        if (speedX < 0) {
            if (circleX < targetX) {
                circleX = targetX;
            }
        } else {
            if (circleX > targetX) {
                circleX = targetX;
            }
        }

        radius += radiusSpeed;
        // if radius is larger than threshold, set it as max radius
        if (radius > maxRadius) {
            radius = maxRadius;
        }

        canvas.restore();
        // then invalidate itself
        view.invalidate();
    }

    /**
     * Handles a touch event for the ripple.
     */
    public final void onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRipple(event);
                break;
            case MotionEvent.ACTION_UP:
                handleUp();
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelRipple();
                break;
            default:
                useFixedDuration = false;
                break;
        }
    }

    private void startRipple(MotionEvent event) {
        if (clickPending) {
            return;
        }

        if (!view.isEnabled()) {
            return;
        }

        // A press on a clickable descendant draws no ripple on this view.
        if ((view instanceof ViewGroup) && hasClickableChildAt((ViewGroup) view, event.getX(), event.getY())) {
            return;
        }

        rippling = true;
        circleY = event.getY();

        // get screen width first
        if (screenWidth == 0) {
            WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        }

        width = view.getWidth();
        height = view.getHeight();
        if (bounds == null) {
            bounds = new RectF(0, 0, width, height);
        }
        if (!useFixedDuration) {
            // calculate duration by screen width ratio
            duration = (int) (2000f * width / screenWidth);
            // A full-width view gets 2000 ms, and anything up to half the screen width is held at
            // 1000 ms. For example, a 720 px view on a 1080 px screen gets 1333 ms.
            if (duration < 1000) {
                duration = 1000;
            }
        } else {
            duration = fixedDuration;
        }

        delayDuration = 300;
        fadeDuration = 400;

        // calculate circle's start x and target x, then get x speed
        circleX = event.getX();
        targetX = width >> 1;
        // The circle covers the distance in duration / 20 frames. A touch at x=100 in a 1080 px
        // view with a 2000 ms duration moves 440 * 20 / 2000 = 4.4 px per frame.
        speedX = (targetX - circleX) * 20.F / duration;
        // start radius
        radius = 0;
        // calc max radius (1.5 times)
        if (circleY >= height >> 1) {
            // This is the distance from the centre-line point at the touch height to the farther
            // pair of corners, times 1.5. For example, width 400 and a touch at y=80 in a 100 px
            // tall view give sqrt(200² + 80²) * 1.5 ≈ 323.
            maxRadius = (float) Math.sqrt(Math.pow(width >> 1, 2) + Math.pow(circleY, 2)) * 1.5f;
        } else {
            maxRadius = (float) Math.sqrt(Math.pow(width >> 1, 2) + Math.pow(height - circleY, 2)) * 1.5f;
        }
        // calculate radius' speed
        radiusSpeed = (maxRadius - radius) * 20.F / duration;
        // start alpha
        alpha = 0;
        // target alpha
        minAlpha = 0.1f;
        // each step to get max alpha
        alphaStep = 2F / fadeDuration;
        // runnable used for invalidate
        delayedRunnable = new InvalidateTask();
        // The first frame is requested 100 ms after the press; later frames come from the
        // invalidate in drawRipple.
        view.postDelayed(delayedRunnable, 100);
    }

    private void handleMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Leaving the bounds acts like a cancel. Because rippling is cleared right after
        // reverseRipple, drawRipple returns early and the overlay is no longer drawn rather than
        // fading.
        if (x < 0 || x > width || y < 0 || y > height) {
            reverseRipple();
            view.removeCallbacks(delayedRunnable);
            delayedRunnable = null;
            rippling = false;
            clickPending = false;
        }
    }

    private void cancelRipple() {
        reverseRipple();
        view.removeCallbacks(delayedRunnable);
        delayedRunnable = null;
        rippling = false;
        clickPending = false;
    }

    private void handleUp() {
        // Unlike cancel, rippling stays true, so drawRipple plays the fade and then posts any
        // pending click.
        reverseRipple();
    }

    public final boolean isRippling() {
        return rippling;
    }

    public final void markClickPending() {
        // Debounce
        long time = System.currentTimeMillis();
        // Within 200 ms of the last accepted mark from any instance, the call does nothing and
        // lastClickTime keeps its old value.
        if (Math.abs(time - lastClickTime) > 200) {
            lastClickTime = time;
            clickPending = true;
        }
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        if (bounds == null) {
            bounds = new RectF(0, 0, width, height);
        } else {
            bounds.set(0, 0, width, height);
        }
    }

    public void setRippleListener(RippleListener listener) {
        this.listener = listener;
    }

    public interface RippleListener {
    }

    public final class ItemClickRunnable implements Runnable {
        private final RippleView rippleView;

        public ItemClickRunnable(RippleView rippleView) {
            this.rippleView = rippleView;
        }

        public final void run() {
            RippleView.triggerItemClick(rippleView);
            RippleView.getView(rippleView).performClick();
        }
    }

    class InvalidateTask implements Runnable {
        public void run() {
            view.invalidate();
        }
    }
}
