package com.galneto.cleanmaster.view.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.galneto.smartcooler.R;
import com.duapps.utils.TextSanitizer;

import java.lang.ref.WeakReference;

/**
 * the main circular view
 */
public class TrashGreatCircleView extends FrameLayout {

    /********* core fields **********/
    public float width;
    public float centerX;
    public int height;
    public int centerY;
    /**
     * text size wrapper
     */
    public WeakReference<TrashTextAnimator> textAnimator;
    /**
     * callback for the expanding or shrinking of the circular view.
     */
    private CircleCallback circleCallback;
    /**
     * current progress angle.
     */
    private int progressLength;
    /**
     * shader speed setting
     */
    private int shaderSpeed = 3;
    /**
     * rescan speed of the progress length
     */
    private int rescanSpeed = 10;
    /**
     * clean speed of the progress length and the radius
     */
    private int cleanSpeed = 5;

    /********* view state fields **********/
    private boolean scanning;//是否为扫描状态
    /**
     * onDraw acts only on the first set flag in the order scanning, cleaning, cleanDone, done,
     * finishing, rescanning, so an earlier flag masks later ones.
     */
    private boolean cleaning;//是否为清理状态
    private boolean cleanDone;
    private boolean done;//扫描完成状态
    private boolean finishing;
    private boolean rescanning;
    /**
     * trash amount shown as cleaned so far
     */
    private long foundTrash;
    /**
     * total trash been scanned
     */
    private long trashSize;

    /********* dimen fields **********/
    private int oneDp;

    /********* another core fields **********/
    /**
     * current radius for a circle
     */
    private int currentRadius;
    private int innerRadius;
    private int cleanOutRadius;

    public TrashGreatCircleView(final Context context) {
        super(context);
        loadDimens(context);
    }

    public TrashGreatCircleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        loadDimens(context);
    }

    public TrashGreatCircleView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        loadDimens(context);
    }

    /**
     * setter for scanning progress length, clamped to 0..360
     */
    public void setProgressLength(final int progressLength) {
        if (progressLength >= 0 && progressLength <= 360) {
            this.progressLength = progressLength;
        } else {
            if (progressLength < 0) {
                this.progressLength = 0;
            } else if (progressLength > 360) {
                this.progressLength = 360;
            }
        }
    }

    /**
     * setter for trash size
     */
    public void setTrashSize(long trashSize) {
        // Negative sizes are ignored and the previous value kept.
        if (trashSize >= 0)
            this.trashSize = trashSize;
    }

    /**
     * setter for rescan speed
     */
    public void setRescanSpeed(int rescanSpeed) {
        // Negative speeds are ignored and the previous value kept.
        if (rescanSpeed >= 0)
            this.rescanSpeed = rescanSpeed;
    }

    /**
     * load dimensions from resources
     */
    private void loadDimens(Context context) {
        Resources res = getResources();
        // onDraw runs the state machine, and a ViewGroup skips it unless told to draw.
        setWillNotDraw(false);

        // currentRadius starts at innerRadius; expand and shrink move it between innerRadius and
        // cleanOutRadius.
        innerRadius = res.getDimensionPixelSize(R.dimen.circle_view_inner_radius);
        oneDp = res.getDimensionPixelSize(R.dimen.circle_view_trash_one_dp);
        cleanOutRadius = res.getDimensionPixelSize(R.dimen.circle_view_clean_out_circle_rad);
        currentRadius = innerRadius;
    }

    public void setShaderSpeed(int shaderSpeed) {
        this.shaderSpeed = shaderSpeed;
    }

    public void setCleanSpeed(int cleanSpeed) {
        // Values outside 0..360 are ignored and the previous speed kept.
        if (cleanSpeed <= 360 && cleanSpeed >= 0) {
            this.cleanSpeed = cleanSpeed;
        }
    }

    /**
     * One step per draw: grows by cleanSpeed and clamps at cleanOutRadius. On arrival it reports
     * onRescanDone after a rescan, otherwise onExpandDone; a redraw is requested only while still
     * growing.
     */
    private void expandCircle(Canvas canvas) {
        //expand to clean out radius first
        if (currentRadius < cleanOutRadius) {
            currentRadius += cleanSpeed;
        }
        if (currentRadius >= cleanOutRadius) {
            currentRadius = cleanOutRadius;
            if (!rescanning) {
                if (circleCallback != null) {
                    circleCallback.onExpandDone();
                }
            } else {
                if (circleCallback != null) {
                    circleCallback.onRescanDone();
                }
            }
            done = true;
            // Clearing cleanDone and rescanning and setting done makes later draws after a clean or
            // a rescan take the idle done branch instead of expanding or refilling again.
            cleanDone = false;
            rescanning = false;
            setProgressLength(360);
        } else
            invalidate();

    }

    /**
     * Shrinks by cleanSpeed per draw down to innerRadius, then reports onShrinkDone and stops
     * requesting redraws.
     */
    private void shrinkCircle(Canvas canvas) {
        if (currentRadius > innerRadius) {
            currentRadius -= cleanSpeed;
        }

        if (currentRadius <= innerRadius) {
            currentRadius = innerRadius;
            if (circleCallback != null)
                circleCallback.onShrinkDone();
        } else {
            invalidate();
        }

    }

    /**
     * here we start scanning
     */
    public void startScanning() {
        scanning = true;
        cleaning = false;
        cleanDone = false;
        done = false;
        finishing = false;
        invalidate();
    }

    public void startCleaning(CircleCallback callback) {
        // Cleaning counts down from the full scanned size.
        foundTrash = trashSize;
        scanning = false;
        cleaning = true;
        cleanDone = false;
        done = false;
        finishing = false;
        circleCallback = callback;
        invalidate();
    }

    public void showDone() {
        scanning = false;
        cleaning = false;
        cleanDone = false;
        done = true;
        invalidate();
    }

    public void startFinish() {
        scanning = false;
        cleaning = false;
        cleanDone = false;
        done = false;
        finishing = true;
        invalidate();
    }

    /**
     * restart the progress from zero and expand the circle once it is full
     */
    public void startRescan(CircleCallback callback) {
        scanning = false;
        cleaning = false;
        cleanDone = false;
        done = false;
        finishing = false;
        rescanning = true;
        // Progress and radius restart so the rescan refills from zero before expanding.
        progressLength = 0;
        currentRadius = innerRadius;
        circleCallback = callback;
        invalidate();
    }

    private void updateTrashText(Canvas canvas, long tsize) {
        if (scanning || cleaning || finishing || rescanning) {
            String[] sizeUnit = TextSanitizer.formatParts(tsize);
            if (cleaning) {
                //fake the currently cleaned trash
                foundTrash = tsize * progressLength / 360;
                sizeUnit = TextSanitizer.formatParts(foundTrash);
            }

            // textAnimator must be set, with its referent still reachable, before onDraw runs in
            // any of these states.
            textAnimator.get().setSizeText(sizeUnit[0]);
            textAnimator.get().setUnitText(sizeUnit[1]);
            textAnimator.get().setFoundText(getResources().getString(R.string.circle_view_trash_found));
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (scanning) {

            // Scanning only keeps redrawing; progress is advanced from outside through
            // setProgressLength until it reaches 360.
            if (progressLength != 360) {
                invalidate();
            }
        }
        //cleaning
        else if (cleaning) {
            // Each frame lowers progress by cleanSpeed, clamped at 0, and reports it; e.g. speed 5
            // takes 72 frames from 360 to 0, and one more frame switches to cleanDone to expand.
            if (progressLength <= 360 && progressLength >= 0) {
                if (progressLength != 0) {
                    setProgressLength(progressLength - cleanSpeed);
                } else {
                    cleaning = false;
                    cleanDone = true;
                }

                if (circleCallback != null) {
                    circleCallback.onProgress(progressLength);
                }
                invalidate();
            }

        }
        //show done and expand
        else if (cleanDone) {
            expandCircle(canvas);
        }
        //done: do nothing and hold on the current state
        else if (done) {
            //nothing, just stay that way when scan is done

        } else if (finishing) {
            // With duration 0 this only sets the container VISIBLE, once per frame while
            // shrinking.
            textAnimator.get().fadeTo(true, 0, null);
            shrinkCircle(canvas);

        } else if (rescanning) {
            // This write bypasses the clamp, so progress can pass 360, e.g. speed 7 reaches 364;
            // expandCircle then sets it back to 360.
            if (progressLength < 360) {
                progressLength += rescanSpeed;
                invalidate();
            } else {
                expandCircle(canvas);
            }
        }
        // Runs every frame, but changes text only while scanning, cleaning, finishing or
        // rescanning.
        updateTrashText(canvas, trashSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        // Hit-test center sits half a dp left of and one dp below the geometric center, e.g. w 300
        // and oneDp 3 give centerX 148.5.
        centerX = (width - oneDp) / 2;
        height = h;
        centerY = h / 2 + oneDp;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Touches outside the inner circle are consumed here without reaching the superclass handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isInsideCircle(x, y))
                    return true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isInsideCircle(x, y))
                    return true;
                break;

            case MotionEvent.ACTION_UP:
                if (!isInsideCircle(x, y))
                    return true;
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean isInsideCircle(float x, float y) {
        final float dx = Math.abs(x - centerX);
        final float dy = Math.abs(y - centerY);
        // Tested against innerRadius squared, whatever the current drawn radius.
        return (dx * dx + dy * dy) <= (innerRadius * innerRadius);
    }
}
