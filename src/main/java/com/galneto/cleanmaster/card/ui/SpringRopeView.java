package com.galneto.cleanmaster.card.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A rope hanging from the top whose knot follows the collapse of the result card. */
public class SpringRopeView extends View {

    public interface OnSpringFinishListener {
        void onSpringFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float position = 1f;
    private OnSpringFinishListener listener;

    public SpringRopeView(Context context) {
        super(context);
        init();
    }

    public SpringRopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnSpringFinishListener(OnSpringFinishListener listener) {
        this.listener = listener;
    }

    /** 1: the rope at its full length; 0: pulled up. */
    public void setSpringPosition(float position) {
        this.position = Math.max(0f, Math.min(1f, position));
        invalidate();
    }

    /** Pulls the rope up and tells the listener. */
    public void finishSpring() {
        setSpringPosition(0f);
        if (listener != null) {
            listener.onSpringFinish();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float end = getHeight() * position;
        canvas.drawLine(x, 0, x, end, paint);
        canvas.drawCircle(x, end, paint.getStrokeWidth() * 3, paint);
    }
}
