/*
 * Draws a disc with a radial gradient and a stroked ring. After startAnimation, it also plays a
 * one-second animation of a snow bitmap. The bitmap drops from above toward the center while its
 * horizontal scale swings through a cosine, and it is masked to the shape of the circle bitmap.
 * init loads the paints and bitmaps, and onSizeChanged uses their sizes to set the geometry and
 * the gradient shader, so it must run before the first onDraw. onDraw drives the animation by
 * calling postInvalidate for each frame: it stamps the start time and fires onStart on the first
 * animated frame, then fires onFinish once when 1000 ms have passed and draws the snow static
 * after that.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.ColorUtils;

/**
 * 冷却进度的动画
 */
public class CoolDownView extends View {
    
    /** 开始和结束的回调 */
    public interface AnimationCallback {
        /**
         * Both callbacks run from onDraw: onStart on the first frame drawn after startAnimation,
         * onFinish on the first frame at or after 1000 ms.
         */
        void onStart();
        void onFinish();
    }
    
    private Context context;
    
    private Paint bitmapPaint;
    private Paint gradientPaint;
    private Paint outerCirclePaint;
    
    private PaintFlagsDrawFilter drawFilter;
    private Interpolator interpolator;
    
    private Xfermode xfermode;
    
    private Bitmap snowBitmap;
    private Bitmap circleBitmap;
    
    private Rect srcRect, dstRect;
    
    private Matrix snowMatrix;
    
    private int[] gradientColors;
    private float[] gradientStops;
    
    /**
     * Extra pixels added to the circle bitmap's half width to get the radius of the gradient disc.
     */
    private int fixHeight;
    private int bgRadius, bgHalfHeight;
    private int viewWidth, viewHeight;
    
    private float centerX, centerY;
    /**
     * Top-left corner of the snow bitmap; snowY is recomputed on every animated frame.
     */
    private float snowY, snowLeft;
    
    /**
     * Full width of the circle bitmap, used as the distance the snow falls.
     */
    private float bgCircleWidth;
    private int snowHalfHeight;
    
    /** 动画开始时的时间戳 */
    private long startTime = -1;
    /** 动画开始和结束的回调 */
    private AnimationCallback listener;
    
    /** 旋转的角速度 */
    private double angularVelocity;
    
    /** 是否正在动画 */
    private boolean animating = false;
    /** 动画是否结束 */
    private boolean finished = false;

    public CoolDownView(Context context) {
        super(context);
        init(context);
    }
    
    public CoolDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public CoolDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    public CoolDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        viewWidth  = w;
        viewHeight = h;
        
        // The integer division happens before the float widening, so an odd width of 301 gives
        // 150, not 150.5.
        centerX = w / 2;
        centerY = h / 2;
        
        int bgWidth  = circleBitmap.getWidth();
        int bgHeight = circleBitmap.getHeight();
        bgRadius     = bgWidth / 2;
        bgHalfHeight = bgHeight / 2;
        bgCircleWidth = bgWidth;
        
        int snowWidth  = snowBitmap.getWidth();
        int snowHeight = snowBitmap.getHeight();
        snowHalfHeight = snowHeight / 2;
        // Starting position only; the first animated frame overwrites snowY.
        snowY = (centerY - snowHeight) / 2;
        snowLeft = (viewWidth - snowWidth) / 2;
        
        srcRect = new Rect(0, 0, bgWidth, bgHeight);
        // Centers the whole circle bitmap on the view; it is later used as the DST_IN mask.
        dstRect = new Rect(
                (int)centerX - bgRadius,
                (int)(centerY - bgHalfHeight),
                (int)centerX + bgRadius,
                (int)(centerY + bgHalfHeight));
        
        // Solid inner color from the center out to 85% of the radius, then fading to transparent
        // at the edge; CLAMP keeps it transparent beyond that.
        RadialGradient shader = new RadialGradient(centerX, centerY, bgRadius + fixHeight, gradientColors, gradientStops, Shader.TileMode.CLAMP);
        gradientPaint.setShader(shader);
        
        // pi/500 rad per ms gives exactly 2π over the 1000 ms animation, so the snow makes one
        // full horizontal turn.
        angularVelocity = Math.PI / 500;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Forces antialiasing and bitmap filtering on every paint drawn on this canvas.
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        
        canvas.drawCircle(centerX, centerY, bgRadius + fixHeight, gradientPaint);
        canvas.drawCircle(centerX, centerY, bgRadius, outerCirclePaint);
        
        // Until startAnimation is called, only the disc and the ring are shown.
        if (!animating) return;
        
        long currentTime = System.currentTimeMillis();
        // The -1 sentinel means the start time is taken at the first drawn frame, not when
        // startAnimation was called.
        if (startTime == -1) {
            startTime = currentTime;
            if (listener != null) listener.onStart();
        }
        
        if (finished) {
            drawSnow(canvas, true);
        } else {
            long duration = currentTime - startTime;
            if (duration < 1000) {
                float fraction = (float)duration / 1000;
                float ratio = interpolator.getInterpolation(fraction);
                // Linear drop from centerY - bgCircleWidth at ratio 0 to centerY - snowHalfHeight
                // at ratio 1; for example, centerY 300, width 200, snowHalfHeight 40 and ratio 0.5
                // give (int)80 + 300 - 200 = 180.
                snowY = (int)(ratio * (bgCircleWidth - snowHalfHeight)) + centerY - bgCircleWidth;
                double angle = angularVelocity * duration;
                // sin(angle + π/2) equals cos(angle): scale 1 at 0 ms, 0 at 250 ms, -1 (mirrored)
                // at 500 ms, and back to 1 at 1000 ms.
                float sineValue = (float)Math.sin(angle + Math.PI / 2);
                snowMatrix.setTranslate(snowLeft, snowY);
                // Scaling about the view center mirrors the snow around centerX rather than around
                // its own left edge.
                snowMatrix.postScale(sineValue, 1, centerX, centerY);
                
                drawSnow(canvas, false);
                // Keeps the frame loop running until 1000 ms have passed.
                postInvalidate();
            } else {
                // Keeps the snow's top edge from ending below the view center.
                if (snowY > centerY) snowY = centerY;
                drawSnow(canvas, true);
                // Once finished is set, later frames take the static branch, so onFinish fires
                // once per startAnimation.
                if (listener != null) listener.onFinish();
                finished = true;
            }
        }
    }

    /**
     * The animated path draws the snow into an offscreen layer, then applies the circle bitmap
     * with DST_IN so that only the snow pixels under the circle's opaque area stay. The static
     * path draws the snow unscaled and without the mask.
     */
    private void drawSnow(Canvas canvas, boolean isStatic) {
        if (isStatic) {
            canvas.drawBitmap(snowBitmap, snowLeft, snowY, bitmapPaint);
        } else {
            int sc = canvas.saveLayer(0, 0, viewWidth, viewHeight, null);
            canvas.drawBitmap(snowBitmap, snowMatrix, bitmapPaint);
            bitmapPaint.setXfermode(xfermode);
            canvas.drawBitmap(circleBitmap, srcRect, dstRect, bitmapPaint);
            // Cleared so the next snow draw on the shared paint is not blended.
            bitmapPaint.setXfermode(null);
            // Composites the masked layer back onto the canvas.
            canvas.restoreToCount(sc);
        }
    }
    

    private void initPaints() {
        // 外圈paint
        outerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerCirclePaint.setColor(getResources().getColor(R.color.outer_circle_color));
        outerCirclePaint.setDither(true);
        outerCirclePaint.setStyle(Paint.Style.STROKE);
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        outerCirclePaint.setStrokeWidth(strokeWidth);
        outerCirclePaint.setStrokeWidth(ColorUtils.dp2px(context, 3f));
        
        // 渐变圆圈paint
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setDither(true);
        
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
    }
    
    /** 初始化混合模式 */
    private void initXfermode() {
        // DST_IN keeps the destination (snow) only where the source (circle bitmap) has alpha.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }
    
    /** 解析图片资源 */
    private void loadBitmaps() {
        // The casts require both resources to decode to BitmapDrawable; any other drawable type
        // throws ClassCastException.
        snowBitmap   = ((BitmapDrawable) getResources().getDrawable(R.drawable.cpu_cool_down_snow)).getBitmap();
        circleBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.cpu_cool_down_circle_bg)).getBitmap();
    }
    
    /**
     * context must be stored before initPaints, which passes it to ColorUtils.dp2px. The bitmaps
     * must be loaded here because onSizeChanged reads their sizes.
     */
    private void init(Context context) {
        this.context = context;
        initPaints();
        loadBitmaps();
        initXfermode();
        
        // Clears no flags and adds antialiasing and bitmap filtering.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        interpolator = new LinearInterpolator();
        
        gradientColors = new int[] {
                getResources().getColor(R.color.inner_circle_color),
                getResources().getColor(R.color.inner_circle_color),
                Color.TRANSPARENT
        };
        
        gradientStops = new float[] {
                0f,
                0.85f,
                1.0f
        };
        
        // The dimension is truncated to whole pixels.
        fixHeight = (int)getResources().getDimension(R.dimen.circle_fix_height);
        snowMatrix = new Matrix();
    }
    
    /** 开始冷却进度的动画 */
    public void startAnimation(AnimationCallback listener) {
        this.listener = listener;
        animating = true;
        finished = false;
        startTime = -1;
        postInvalidate();
    }
}
