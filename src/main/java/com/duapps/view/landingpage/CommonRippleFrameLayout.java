/*
 * A FrameLayout that draws a touch ripple through a RippleView helper, configured from XML
 * attributes or at run time. Touches are forwarded to the helper, the ripple is painted in onDraw,
 * and size changes are passed on. A click that arrives while the ripple is still running is handed
 * to the helper instead of firing at once.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.duapps.scene.R;
import com.galneto.smartcooler.cpuguard.ui.RippleView;

public class CommonRippleFrameLayout extends FrameLayout {
    private RippleView ripple;


    public CommonRippleFrameLayout(Context context) {
        // Passes null attrs to the two-argument constructor, so all three attribute defaults
        // apply.
        this(context, null);
    }

    public CommonRippleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CommonRippleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public CommonRippleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // FrameLayout normally skips onDraw; without this call the ripple would never be painted.
        setWillNotDraw(false);

        ripple = new RippleView(this);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.duscene_ripple);
        int rippleCornerRadius = arr.getDimensionPixelSize(R.styleable.duscene_ripple_dusceneRippleCornerRadius, 0);
        // Defaults are a corner radius of 0, a background of 0x09000000 and a ripple of
        // 0x80000000, read as ARGB colors.
        int rippleBackground = arr.getColor(R.styleable.duscene_ripple_dusceneRippleBackground, 0x09000000);
        int rippleColor = arr.getColor(R.styleable.duscene_ripple_dusceneRippleColor, 0x80000000);
        ripple.setCornerRadius(rippleCornerRadius);
        ripple.setColor(rippleBackground);
        ripple.setCircleColor(rippleColor);
        // The TypedArray must be recycled once the values are read.
        arr.recycle();
    }

    public void setRippleAndBgColor(int rippleColor, int bgColor) {
        ripple.setCircleColor(rippleColor);
        ripple.setColor(bgColor);
        // invalidate makes the new colors appear on the next draw.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ripple.onTouchEvent(event);
        // The ripple sees every event, and the return value is the normal FrameLayout result.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before the children, which dispatchDraw paints after onDraw, so the ripple sits
        // beneath them.
        ripple.drawRipple(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        if (ripple.isRippling()) {
            // Returning true reports the click as handled, although the click listener has not run
            // at this point.
            ripple.markClickPending();
            return true;
        } else {
            return super.performClick();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the ripple's bounds equal to the view's size.
        ripple.setSize(w, h);

    }
}
