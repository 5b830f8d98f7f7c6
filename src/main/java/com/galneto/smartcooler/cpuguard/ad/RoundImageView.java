/*
 * Image view that clips all of its drawing, background included, to a rounded rectangle by
 * compositing through offscreen layers. The corner radius comes from the layout attribute when the
 * view is inflated, or from 8 scaled by screen density when built in code. setRectRadius can
 * replace it later. The clip bounds are refreshed on every layout.
 */
package com.galneto.smartcooler.cpuguard.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.duapps.scene.R;

public class RoundImageView extends ImageView {
    private final RectF rect = new RectF();
    private final Paint maskPaint;
    private final Paint fillPaint;
    private float radius = 8f;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint();
        fillPaint = new Paint();
        init(context, attrs);
    }

    public RoundImageView(Context context) {
        super(context);
        maskPaint = new Paint();
        fillPaint = new Paint();
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        maskPaint.setAntiAlias(true);
        // SRC_IN - keeps the source pixels that cover the destination pixels,
        // discards the remaining source and destination pixels.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            // When attributes exist but omit the radius, the default stays at 8 raw pixels with no
            // density scaling.
            radius = array.getDimension(0, radius);
            array.recycle();
        } else {
            final float density = getResources().getDisplayMetrics().density;
            // For example, at a density of 2.0 the default of 8 becomes 16 pixels.
            radius = radius * density;
        }
    }

    public void setRectRadius(float rectRadius) {
        this.radius = rectRadius;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        // rect is updated only here, so draw uses the size from the latest layout.
        rect.set(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {

        // The outer layer receives a white rounded rect. On the first restore, the inner layer is
        // composited onto it with SRC_IN, so image pixels remain only inside that rect. The second
        // restore then draws the result normally, and both restores are needed to pop the two
        // layers.
        canvas.saveLayer(rect, fillPaint, Canvas.ALL_SAVE_FLAG);
        // Draw the mask
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        // Set Xfermode and draw the image
        canvas.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

}
