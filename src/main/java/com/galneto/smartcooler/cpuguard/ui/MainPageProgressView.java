/*
 * Draws a circular gauge made of a 270 degree track arc, a progress arc over it, a dot at the end
 * of the progress, the percentage in the middle and a category label below. setProgress clamps the
 * value and animates progress from zero, invalidating on each frame so onDraw repaints with the
 * current value. Center, radius and arc bounds are computed in onSizeChanged, and the view
 * measures itself as a square. Every drawing step shares one Paint, so each step sets the
 * attributes it needs. With the category "RAM" only the percentage is drawn; otherwise a divider
 * and a used/total size line are added.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galneto.smartcooler.R;
import com.duapps.utils.TextSanitizer;

import java.text.DecimalFormat;

/**
 * 类描述：主界面进度条
 */
public class MainPageProgressView extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so 135 starts the arc at lower left and a
     * 270 degree sweep leaves a 90 degree gap at the bottom.
     */
    private static int arcStartAngle = 135;
    private RectF arcBounds;
    private Rect textBounds;
    private Paint paint;
    private float progress = 0;
    private float total;
    private float used;
    private float sweepAngle;
    private int trackWidth;
    private int progressWidth;
    /**
     * Half the stroke width, used to inset the arc bounds so the stroke stays inside the view; for
     * example 15 gives 7.
     */
    private int halfProgressWidth;
    private float dividerLength;
    private float dividerHeight;

    private int trackColor;
    private int progressColor;
    private int usedTextColor;
    private float usedTextSize;
    private int percentSymbolColor;
    private float percentSymbolTextSize;
    private int totalTextColor;
    private float totalTextSize;
    private int categoryTextSize;
    private int categoryTextColor;
    private int labelX;
    private int labelY;

    private DecimalFormat percentFormat;
    private int center;
    private int radius;
    private int viewSize;
    private String category;
    private float progressValue;
    private float totalMarginTop;
    private int percentX;
    private int percentY;
    private float pointOffset;
    /**
     * 1 when the category is exactly "RAM", else 0; it chooses the text layout in drawUsedText.
     */
    private int ramMode = 0;

    public MainPageProgressView(Context context) {
        this(context, null);
    }

    public MainPageProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPageProgressView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainPageProgressView);
        trackWidth = ta.getDimensionPixelSize(4, getResources().getDimensionPixelSize(R.dimen.progress_default_circle_width));
        progressWidth = ta.getDimensionPixelSize(4, getResources().getDimensionPixelSize(R.dimen.progress_default_circle_width));
        halfProgressWidth = progressWidth >> 1;
        trackColor = ta.getColor(7, getResources().getColor(R.color.progress_inner_color));
        progressColor = ta.getColor(3, getResources().getColor(R.color.outer_circle_color));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        pointOffset = getResources().getDimensionPixelSize(R.dimen.progress_point_offset);

        usedTextSize = ta.getDimensionPixelSize(13, getResources().getDimensionPixelSize(R.dimen.progress_used_percent_text_size));
        usedTextColor = ta.getColor(12, Color.WHITE);
        percentSymbolTextSize = ta.getDimensionPixelSize(11, getResources().getDimensionPixelSize(R.dimen.progress_percent_symbole_text_size));
        percentSymbolColor = ta.getColor(10, Color.WHITE);

        totalTextSize = ta.getDimensionPixelSize(9, getResources().getDimensionPixelSize(R.dimen.progress_total_text_size));
        totalTextColor = ta.getColor(8, Color.WHITE);
        dividerLength = getResources().getDimensionPixelSize(R.dimen.progress_divider_line_length);
        dividerHeight = ta.getDimensionPixelSize(6, getResources().getDimensionPixelSize(R.dimen.progress_divider_line_height))  ;

        totalMarginTop = getResources().getDimensionPixelSize(R.dimen.progress_total_margin_top);

        categoryTextSize = ta.getDimensionPixelSize(2, getResources().getDimensionPixelSize(R.dimen.progress_category_text_size));
        categoryTextColor = ta.getColor(1, Color.WHITE);
        // An absent attribute becomes an empty string, so drawCategoryText never measures a null.
        category = ta.hasValue(0) ? ta.getString(0) : "";
        ta.recycle();

        if( !TextUtils.isEmpty(category) && category.equals("RAM") ) {
            ramMode = 1;
        } else  {
            ramMode = 0;
        }

        arcBounds = new RectF();
        textBounds = new Rect();

        // Formats without decimals, so 42.6 shows as "43".
        percentFormat = new DecimalFormat("#0");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both sides take the smaller spec size, so the view is always measured square.
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        // Order matters: the arcs come first so the dot sits on top, and drawPointer leaves the
        // paint in FILL style, which the text steps then draw with.
        drawTrackArc(canvas);
        drawProgressArc(canvas);
        drawPointer(canvas, center, radius);
        progressValue = (progress / 100) * 100;
        // Used values of zero or below are drawn as 0.
        drawUsedText(canvas, progressValue, total ,used <= 0 ? 0f : used);
        drawCategoryText(canvas);
    }

    // Dot at the end of the progress arc
    private void drawPointer(Canvas canvas, int center, int radius) {
        paint.setColor(Color.parseColor("#FF5583FA"));
        paint.setStyle(Paint.Style.FILL);
        sweepAngle = progress * 270f / 100;
        // Math angles run counter-clockwise, so canvas angle 135 + sweep becomes 225 - sweep, and
        // y is subtracted because screen y grows downward. At progress 50 the sweep is 135 and the
        // angle is 90, straight above the center.
        float radian = (float) Math.toRadians(225f - sweepAngle);
        int x = (int) (center + radius * Math.cos(radian));
        int y = (int) (center - radius * Math.sin(radian));
        // The dot radius is half the stroke minus the offset, falling back to 6 px when that is
        // not positive.
        canvas.drawCircle(x, y, progressWidth / 2 - pointOffset > 0 ? progressWidth / 2 - pointOffset : 6, paint);
    }

    private void drawProgressArc(Canvas canvas) {
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        sweepAngle = progress * 270f / 100;
        canvas.drawArc(arcBounds, arcStartAngle, sweepAngle, false, paint);
    }

    private void drawTrackArc(Canvas canvas) {
        paint.setColor(trackColor);
        paint.setStrokeWidth(trackWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(arcBounds, arcStartAngle, 270f, false, paint);
    }

    private void drawUsedText(Canvas canvas, float used, float total , float usedvalue) {
        String percentText = percentFormat.format(used);
        paint.setColor(usedTextColor);
        paint.setTextSize(usedTextSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(percentText, 0, percentText.length(), textBounds);
        // The number is centered by its measured width, and the percent sign is then drawn just
        // past it.
        percentX = center - textBounds.width() / 2;
        if( ramMode == 0 ) {
            // With the size line below, the number is raised by totalMarginTop above the center;
            // in RAM mode its baseline sits on the center.
            percentY = (int) (center - totalMarginTop );
        } else {
            percentY = center;
        }
        canvas.drawText(percentText, percentX, percentY, paint);

        paint.setColor(percentSymbolColor);
        paint.setTextSize(percentSymbolTextSize);
        canvas.drawText(" %", percentX + textBounds.width(), percentY, paint);

        if( ramMode == 0 ) {
            paint.setColor(getResources().getColor(R.color.mainpage_progressbar_divider_line));
            paint.setStrokeWidth(dividerHeight);
            canvas.drawLine(center - (dividerLength / 2), center, center + (dividerLength / 2), center, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(totalTextSize);
            paint.setColor(totalTextColor);
            // Both values are scaled by 1024 before formatting.
            String totalText = TextSanitizer.formatSize( (long) (usedvalue * 1024)  ) + "/" + TextSanitizer.formatSize( (long) (total * 1024) );
            paint.getTextBounds(totalText, 0, totalText.length(), textBounds);
            percentX = center - textBounds.width() / 2;
            percentY = (int) (center + textBounds.height() + totalMarginTop);
            canvas.drawText(totalText, percentX, percentY, paint);
        }
    }

    /**
     * Without the category attribute the label is empty.
     */
    private void drawCategoryText(Canvas canvas) {
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(categoryTextColor);
        paint.setTextSize(categoryTextSize);
        paint.getTextBounds(category, 0, category.length(), textBounds);
        labelX = center - textBounds.width() / 2;
        // sqrt(r*r/2) is r times 0.707, the height of the arc's ends, so the label sits in the
        // bottom gap; a radius of 100 puts it 70 px below the center.
        labelY = (int) (center + Math.sqrt(radius * radius / 2));
        canvas.drawText(category, labelX, labelY, paint);
    }

    public void setProgress(float progress) {
        // Checks run in order: values up to 0 become 0 and values from 100 become 100, while the
        // rest are kept between 1 and 95. For example, 0.4 becomes 1, 97 becomes 95 and 100 stays
        // 100.
        if (progress <= 0) {
            progress = 0;
        } else if (progress >= 100) {
            progress = 100;
        } else if (progress <= 1) {
            progress = 1;
        } else if (progress >= 95) {
            progress = 95;
        }
        this.progress = progress;

        // Each frame overwrites progress, so drawing shows the animated value rather than the
        // clamped target.
        ValueAnimator va = ValueAnimator.ofFloat(0 , progress);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                MainPageProgressView.this.progress = (Float) animation.getAnimatedValue();
                MainPageProgressView.this.invalidate();
            }
        });
        va.setDuration(1000);
        va.start();
    }

    /**
     * setUsed and setTotal do not redraw; the values show on the next draw, such as a progress
     * animation frame.
     */
    public void setUsed(float used) {
        this.used = used;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewSize = w < h ? w : h;
        // The center comes from the width alone, and the radius is measured to the middle of the
        // stroke.
        center = w / 2;
        radius = center - halfProgressWidth;
        arcBounds.left = halfProgressWidth;
        arcBounds.top = halfProgressWidth;
        arcBounds.right = viewSize - halfProgressWidth;
        arcBounds.bottom = viewSize - halfProgressWidth;
        sweepAngle = progress * 270f / 100;
    }
}
