/*
 * A TextView that hands its background and press-ripple drawing to a RippleView helper. The
 * constructor reads the corner radius and colours from attributes. Touch events go to the helper
 * before normal handling, the ripple is drawn under the text, and a click that arrives while the
 * ripple is still running is handed to the helper instead of being performed at once.
 */
package com.duapps.adunlock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.duapps.scene.R;
import com.galneto.smartcooler.cpuguard.ui.RippleView;

/**
 * TextView whose background and press ripple are painted by RippleView, with corner radius and
 * colours read from the dusceneTextViewRipple attributes.
 */
public class CommonRippleTextView extends TextView {

    private final RippleView rippleHelper;

    /**
     * ARGB black fallbacks: alpha 0x09 is about 3.5% for the background, and alpha 0x80 is about
     * 50% for the ripple.
     */
    private int defaultBackgroundColor = 0x09000000;
    private int defaultRippleColor = 0x80000000;

    public CommonRippleTextView(Context context) {
        this(context, null);
    }

    public CommonRippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so that onDraw, which paints the ripple, is called.
        setWillNotDraw(false);
        rippleHelper = new RippleView(this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.dusceneTextViewRipple);
        int radius = ta.getDimensionPixelSize(R.styleable.dusceneTextViewRipple_dusceneTextViewRippleCornerRadius, 0);
        int backgroundColor = ta.getColor(R.styleable.dusceneTextViewRipple_dusceneTextViewRippleBackground, defaultBackgroundColor);
        int rippleColor = ta.getColor(R.styleable.dusceneTextViewRipple_dusceneTextViewRippleColor, defaultRippleColor);
        rippleHelper.setCornerRadius(radius);
        rippleHelper.setColor(backgroundColor);
        rippleHelper.setCircleColor(rippleColor);
        // Recycled only after all three values are read, because a TypedArray must not be used
        // after recycle.
        ta.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees every event, but the return value still comes from the normal TextView
        // handling.
        rippleHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ripple is drawn before super.onDraw so the text is painted on top of it.
        rippleHelper.drawRipple(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        // While the ripple is running, the click is marked pending on the helper and reported as
        // handled, instead of calling super.performClick now.
        if (rippleHelper.isRippling()) {
            rippleHelper.markClickPending();
            return true;
        }
        return super.performClick();
    }

}
