/*
 * Draws a circular progress indicator from three rings: a wide background ring, a gradient arc for
 * the progress angle that starts at the top and runs clockwise, and a thin ring over the remaining
 * angle. Stroke widths left at -1 are derived from the view's smaller side in onSizeChanged, which
 * also sets the arc bounds, center, radius and gradient rotation that drawProgress uses. Touch
 * handling keeps a pressed flag that adds a translucent disc on the next draw.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class InfoProgressView extends View {
    private Context context = null;

    private Paint paint;
    private RectF arcBounds;
    /**
     * -1 means the width is derived from the view size in onSizeChanged; a width set earlier is
     * kept there.
     */
    private int maxStrokeWidth = -1;
    private int midStrokeWidth = -1;
    private int minStrokeWidth = -1;

    private float sweepAngle;
    private int viewSize;

    private int maxStrokeColor = 0xacf5f5f5;
    private int[] midStrokeColors = GREEN_COLORS.clone();
    private int minStrokeColor = 0x4c01d9fa;
    private int[] midColorSource = GREEN_COLORS;
    private int minColorSource = 0x4c01d9fa;

    private final static int[] GREEN_COLORS = new int[]{
            0xff00f5f1,
            0xff00b6ff,
    };

    private final static int[] RED_COLORS = new int[]{
            0xffff8e2e,
            0xffff3855,
    };

    /**
     * Shared by all instances; drawProgress overwrites the second stop before it builds each
     * gradient.
     */
    private final static float[] GRADIENT_POSITIONS = {
            0, 1
    };

    private int trackColor = 0x4dffad68;
    private SweepGradient gradient;
    private Matrix rotationMatrix;

    private int centerX, centerY;
    private float radius;

    private int[] defaultMidColors = RED_COLORS;

    private boolean enabled = true;
    private boolean pressed;

    private int touchSlop;

    public InfoProgressView(Context context) {
        this(context, null);
    }

    public InfoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF();

        touchSlop = ViewConfiguration.getTouchSlop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewSize = w > h ? h : w;
        if (maxStrokeWidth == -1) {
            // Example: a 350x400 view gives viewSize 350, widths 50, 20 and 10, arc bounds 25 to
            // 325, center 175 and radius 150.
            maxStrokeWidth = (int) (1 / 7f * viewSize);
        }
        if (midStrokeWidth == -1) {
            midStrokeWidth = (int) (2 / 35f * viewSize);
        }
        if (minStrokeWidth == -1) {
            minStrokeWidth = (int) (1 / 35f * viewSize);
        }
        arcBounds.left = maxStrokeWidth >> 1;
        arcBounds.top = maxStrokeWidth >> 1;
        arcBounds.right = viewSize - (maxStrokeWidth >> 1);
        arcBounds.bottom = viewSize - (maxStrokeWidth >> 1);

        centerX = viewSize >> 1;
        centerY = viewSize >> 1;
        radius = (viewSize >> 1) - (maxStrokeWidth >> 1);

        rotationMatrix = new Matrix();
        // Turns the gradient 10 degrees back so its first color begins before the arc's round
        // start cap, which would otherwise lie past the gradient's end stop and take its last
        // color.
        rotationMatrix.setRotate(-10, centerX, centerY);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        // 渐变随进度角度变化
        float sweep = sweepAngle;
        float startAngle = 0f;
        // The end stop sits at the progress angle, so the two colors span exactly the arc; for
        // sweepAngle 90 it is 0.25.
        GRADIENT_POSITIONS[1] = sweep/360f;
        gradient = new SweepGradient(centerX, centerY, midStrokeColors, GRADIENT_POSITIONS);
        gradient.setLocalMatrix(rotationMatrix);

        // Moves angle 0 from three o'clock to the top, so every arc starts at twelve o'clock and
        // runs clockwise.
        canvas.rotate(-90f, centerX, centerY);

        // 最大的背景圈
        paint.setStrokeWidth(maxStrokeWidth);
        paint.setColor(maxStrokeColor);
        canvas.drawArc(arcBounds, startAngle, 360, false, paint);

        // 进度之外的细圈
        paint.setStrokeWidth(minStrokeWidth);
        paint.setColor(minStrokeColor);
        // Starts where the progress arc ends and covers the remaining angle.
        canvas.drawArc(arcBounds, sweep, 360 - sweep, false, paint);

        // 中间进度圈
        paint.setStrokeWidth(midStrokeWidth);
        paint.setShader(gradient);
        // The shader is modulated by the paint's alpha, which still holds the thin ring's
        // translucent color, so it is reset to opaque.
        paint.setAlpha(255);
        canvas.drawArc(arcBounds, startAngle, sweep, false, paint);

        paint.setShader(null);

        if (pressed) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x1fffffff);
            canvas.drawCircle(centerX, centerY, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When View's default handling does not consume the event, for example on a view that is
        // not clickable, no press state is shown.
        if (!super.onTouchEvent(event)) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Dragging beyond the view bounds widened by touchSlop drops the highlight; with
                // slop 8 on a 100px-wide view, x from -8 to 107 keeps it.
                if (pressed && !isTouchWithinSlop(x,y,touchSlop)) {
                    pressed = false;
                    invalidate();
                }
                break;
        }

        return true;
    }

    /**
     * Before the first layout viewSize is 0, so these bounds only hold until onSizeChanged
     * recomputes them with this width.
     */
    public void setMaxCircleStrokeWidth(int maxStrokeWidth) {
        this.maxStrokeWidth = maxStrokeWidth;
        arcBounds.left = maxStrokeWidth >> 1;
        arcBounds.top = maxStrokeWidth >> 1;
        arcBounds.right = viewSize - (maxStrokeWidth >> 1);
        arcBounds.bottom = viewSize - (maxStrokeWidth >> 1);
        radius = (viewSize >> 1) - (maxStrokeWidth >> 1);
    }

    public void setMidCircleStrokeWidth(int midStrokeWidth) {
        this.midStrokeWidth = midStrokeWidth;
    }

    public void setMinCircleStrokeWidth(int minStrokeWidth) {
        this.minStrokeWidth = minStrokeWidth;
    }

    public void setMaxCircleStrokeColor(int maxStrokeColor) {
        this.maxStrokeColor = maxStrokeColor;
    }

    public void setMidCircleStrokeColor(int[] midStrokeColors) {
        // Copied, so later edits to the caller's array leave drawing unchanged; SweepGradient
        // needs as many colors as GRADIENT_POSITIONS has stops, which is two.
        this.midStrokeColors = midStrokeColors.clone();
        midColorSource = midStrokeColors;
    }

    public void setMinCircleStrokeColor(int minStrokeColor) {
        this.minStrokeColor = minStrokeColor;
        minColorSource = minStrokeColor;
    }

    private boolean isTouchWithinSlop(int x, int y, int slop) {
        return x >= -slop && y >= -slop && x < getWidth() + slop && y < getHeight() + slop;
    }
}
