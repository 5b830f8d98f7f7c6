/*
 * Draws a small history chart on a dashed grid. It shows five translucent vertical columns and
 * five dashed grid lines, a filled polyline of up to 13 values with ring markers, and three text
 * labels each with a cyan dot. A value v is plotted at y = (1 - v) * chartHeight + chartOffset, so
 * 1.0 sits at the top of the chart and 0.0 at the bottom. The newest value is at index 0 on the
 * right edge, and each older value is one xStep further left. addValue pushes to the front, trims
 * the list to 13 and redraws, while setCoordinateValueStrings only stores the labels. Every size
 * metric is a fraction of the view height derived in computeLayout, so onDraw relies on
 * onSizeChanged having run.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galneto.smartcooler.R;

import java.util.LinkedList;
import java.util.List;

/** 展示XY轴的折线坐标图 */
public class CpuAndTempPathView extends View {
    
    private Path linePath;  //展示坐标图的路径
    private Path fillPath;  //整个坐标图的路径
    private Path[] gridPaths;  //网格
    
    /**
     * Starts with a single 0 entry and is capped at 13 entries by addValue.
     */
    private List<Float> values; //坐标图的数据，最新的在首位

    private Paint paint;
    
    private int viewHeight, viewWidth;
    private int textSize;  //文本的大小
    private float gridStrokeWidth; //网格(虚线)的宽度
    private int gridSpacing;   //网格的间隔
    private int gridBottom;    //网格的底部
    private int dotRadius;     //圆点的半径
    private int dotSize;     //点的大小
    private int labelGap; //点和字的间隔
    private int legendX;   //圆点的起始坐标
    private int labelSpacing; //字的间距
    private PathEffect dashEffect;
    private int textHeight; //文本的高
    private int textX;
    private int textTop;
    private String[] labels;
    private Rect textBounds;

    /**
     * When all 13 values are present, the fill's left edge is pushed this far left of x 0.
     */
    private int overflowOffset; //溢出间隔，数据满13个时折线终点的偏移
    private int chartOffset;  //走势图距离文字在显示的位置
    private int lineStrokeWidth; //坐标图的曲线宽度
    private int chartHeight; //坐标图的高
    private int xStep;  //坐标图在X轴上每个单位移动的大小
    private int fillColor; //填充区域的颜色
    private int lineColor; //坐标图的颜色
    private int chartTop; //线图的顶层
    private int chartBottom; //线图的底层
    private int pointStrokeColor; //点的轮廓颜色
    private int pointFillColor;   //点的填充颜色
    private int pointOuterRadius; //外圆的半径
    private int pointStrokeWidth; //点轮廓的宽度
    private int pointInnerRadius; //内圆的半径
    /**
     * One row per possible value, sized to the 13-entry cap; each row holds x and y.
     */
    private int[][] pointCoords; //画点的坐标数组
    private int columnWidth;  //柱形的宽度
    private int columnStep;   //柱形与柱形之间的间距
    
    public CpuAndTempPathView(Context context) {
        this(context, null);
    }
    
    public CpuAndTempPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointCoords = new int[13][2];
        labels = new String[3];
        gridPaths = new Path[5];

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CpuAndTempPathView);
            // Styleable indices 0 and 1; the defaults apply when the attribute is not set.
            fillColor = a.getColor(0, 0xFFFF875C);
            lineColor = a.getColor(1, 0xFFFF953D);
            a.recycle();
        } else {
            fillColor = 0xFFFF875C;
            lineColor = 0xFFFF953D;
        }
        
        initPaints();
        // The marker rings use the same color as the line.
        pointStrokeColor = lineColor;
        pointFillColor = Color.WHITE;
    }
    
    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        textBounds = new Rect();

        values = new LinkedList<Float>();
        // With only this seed, drawCurve returns early because it needs at least two values.
        values.add(0, 0.0f);

        linePath = new Path();
        fillPath = new Path();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //画布的高和宽
        viewHeight = h;
        viewWidth = w;
        // computeLayout shrinks viewHeight in place, so it relies on viewHeight being reset to h
        // just before each call; otherwise the cut would compound.
        computeLayout();
    }
    
    /** 控制指定点数的位置 */
    private void computeLayout() {
        
        // The int compound assignment truncates: h = 340 gives 340 - 10.5 = 329.5, which becomes
        // 329.
        viewHeight -= TITLE_HEIGHT_RATIO * viewHeight + 0.5f;  //减去底部留白
        textSize = (int)(TEXT_HEIGHT_RATIO * viewHeight + 0.5f); //文本的大小
        gridStrokeWidth = 0.5f;  //网格的宽度
        // 五条网格线的间隔以及网格的底层位置
        gridSpacing = (viewHeight - textSize) / 4;
        //圆点的大小，高度的三十四分之一
        dotSize = (int) (DOT_HEIGHT_RATIO * viewHeight + 0.5f);
        //圆点的半径大小
        dotRadius = dotSize >> 1;
        //圆点的x坐标
        legendX = (int) (LEGEND_X_RATIO * viewHeight + 0.5f);
        //圆点和文字的间隔
        labelGap = (int) (LABEL_GAP_RATIO * viewHeight + 0.5f);

        // 设置网格的虚线效果
        float dashLength = viewWidth / 160;
        // The width is integer-divided before widening, so a 300 px view gets 1, which is then
        // raised to the minimum of 2.
        if (dashLength < 2) {
            dashLength = 2;
        }
        dashEffect = new DashPathEffect(new float[] { dashLength, dashLength }, 0f);
        
        // Places the three labels at 0, labelSpacing and twice labelSpacing.
        labelSpacing = (viewHeight - textSize) / 2;
        textX = dotSize + legendX + labelGap;
        paint.setTextSize(textSize);
        paint.getTextBounds("0", 0, "0".length(), textBounds);
        // top is negative (above the baseline), so drawing at baseY - textTop puts the digit's top
        // at baseY.
        textTop = textBounds.top;
        textHeight = textBounds.height();

        // 坐标图
        overflowOffset = (int) (OVERFLOW_RATIO * viewHeight);
        // 线条线条宽度
        lineStrokeWidth = (int) (LINE_STROKE_RATIO * viewHeight + 0.5f);
        //坐标图在X轴上每个单位移动的大小
        xStep = viewWidth / 12;
        //坐标图的高
        chartHeight = viewHeight - textHeight - lineStrokeWidth;
        //坐标图的顶部偏移
        chartOffset = textHeight + (lineStrokeWidth >> 1);

        // 初始化网格
        // 第一条网格线的起点位置
        int startY = textSize;
        // Lines start at y = textSize and go down by gridSpacing; the fifth line is gridBottom.
        for (int i = 0; i < 5; i++) {
            int y = gridSpacing * i + startY;
            gridPaths[i] = new Path();
            gridPaths[i].moveTo(0, y);
            gridPaths[i].lineTo(viewWidth, y);
        }
        // 网格的底部位置
        gridBottom = gridSpacing * 4 + startY;
        //点的轮廓宽度
        pointStrokeWidth = (int) (POINT_STROKE_RATIO * viewHeight + 0.5f);
        //外圆的半径
        pointOuterRadius = (int) (POINT_OUTER_RADIUS_RATIO * viewHeight + 0.5f);
        // Pulls the ring in by half its stroke so the stroke's outer edge stays within the
        // computed radius.
        pointOuterRadius -= pointStrokeWidth >> 1;  //避免出现边界
        //内圆的半径
        pointInnerRadius = (int) (POINT_INNER_RADIUS_RATIO * viewHeight + 0.5f);

        // 柱形
        columnWidth = viewWidth / 9;
        chartTop = startY;
        chartBottom = gridBottom;
        // A step of twice the width gives columns at 0, 2w, 4w, 6w and 8w, alternating with gaps
        // of equal width.
        columnStep = columnWidth << 1;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets layering: columns under the grid, the curve over both, and the labels
        // on top.
        super.onDraw(canvas);
        drawColumns(canvas);
        drawGridLines(canvas);
        drawCurve(canvas);
        drawLabels(canvas);
    }
    
    /** 画柱形图 */
    private void drawColumns(Canvas canvas) {
        paint.setColor(0x26E3DFFB);
        for (int i = 0; i < 5; i++) {
            int startX = columnStep * i;
            int stopX = startX + columnWidth;
            canvas.drawRect(startX, chartTop, stopX, chartBottom, paint);
        }
    }
    
    /** 画网格 */
    private void drawGridLines(Canvas canvas) {
        //设置画笔
        paint.setPathEffect(dashEffect);
        paint.setColor(0xFF666666);
        paint.setStrokeWidth(gridStrokeWidth);
        for (int i = 0; i < 5; i++) {
            canvas.drawPath(gridPaths[i], paint);
        }
        // Cleared so later strokes on the shared paint are solid.
        paint.setPathEffect(null);
    }
    
    /** 画坐标图文字 */
    private void drawLabels(Canvas canvas) {
        //文字对应轮廓的颜色
        paint.setColor(0xFF999999);
        // A stroke width of 0 stops FILL_AND_STROKE from thickening the text.
        paint.setStrokeWidth(0);
        paint.setTextSize(textSize);  //字体的大小
        for (int i = 0; i < 3; i++) {
            // Index 0 is the top label; setCoordinateValueStrings stores its third argument there.
            int baseY = labelSpacing * i;
            if (labels[i] != null && labels[i].length() > 0) {
                //绘制文字
                canvas.drawText(labels[i], 0, labels[i].length(), textX, baseY - textTop, paint);
            }
        }
        
        paint.setColor(0xFF2DE4FF);  //该颜色为圆点颜色
        int halfHeight = textHeight >> 1;
        for (int i = 0; i < 3; i++) {
        	//假如有三个圆点，一次画三个点
            canvas.drawCircle(legendX, labelSpacing * i + halfHeight, dotRadius, paint);
        }
    }
    
    /**
     * Builds linePath from the newest point at the right to the oldest at the left, then extends
     * it flat to fillLeft. fillPath copies it and closes down to chartBottom and back up to the
     * newest point. Coordinates are stored for the markers.
     */
    private void drawCurve(Canvas canvas) {
        int count = values.size();
        if (count <= 1) return;
        
        linePath.reset();
        for (int i = 0; i < count; i++) {
            // For example, chartHeight 200, chartOffset 10 and value 0.25 give (int)(0.75 * 200) +
            // 10 = 160.
            int y = (int)((1.0f - values.get(i)) * chartHeight) + chartOffset;
            //将每一个y坐标存储到二维数组
            pointCoords[i][1] = y;
            int x = 0;
            if (i == 0) {
                //将当前的最新值画到界面最右边
                x = viewWidth;
                linePath.moveTo(x, y);
            } else if (i == DEFAULT_COORDINATE_VALUE_COUNT) { //12个之后的数据不再显示
                x = 0;
                linePath.lineTo(x, y);
            } else {
                x = viewWidth - xStep * i;
                linePath.lineTo(x, y);
            }
            pointCoords[i][0] = x;
        }

        // 填充区域的边界
        int fillRight = viewWidth;
        int fillTop = (int)((1.0f - values.get(0)) * chartHeight) + chartOffset;
        int fillBottom = chartBottom;
        int fillLeft = 0;
        // With a full list, the fill starts overflowOffset left of the view. Otherwise it starts
        // one pixel left of the oldest point: a 360 px width, xStep 30 and 4 values give 360 - 90
        // - 1 = 269.
        if (count == DEFAULT_COORDINATE_VALUE_COUNT + 1) {
        	//便于整个走势图的平移
            fillLeft -= overflowOffset;
        } else {
            fillLeft = viewWidth - xStep * (count - 1) - 1;
        }
        int bottomY = (int)((1.0f - values.get(count - 1)) * chartHeight) + chartOffset;
        // Extends the line horizontally from the oldest point to fillLeft at the same height.
        linePath.lineTo(fillLeft, bottomY);
        
        fillPath.reset();
        // The fill path's final segment ends at the newest point, and FILL closes it back to the
        // start.
        fillPath.set(linePath);
        // 左下
        fillPath.lineTo(fillLeft, fillBottom);
        // 右下
        fillPath.lineTo(fillRight, fillBottom);
        // 右上
        fillPath.lineTo(fillRight, fillTop);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(fillPath, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // 折线
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineStrokeWidth);
        canvas.drawPath(linePath, paint);

        // 圆点
        for (int i = 1; i < count - 1; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pointFillColor);
            // The white inner disc is drawn first, then the colored ring over it.
            canvas.drawCircle(pointCoords[i][0], pointCoords[i][1], pointInnerRadius, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(pointStrokeWidth);
            paint.setColor(pointStrokeColor);
            canvas.drawCircle(pointCoords[i][0], pointCoords[i][1], pointOuterRadius, paint);
        }

        // Restores the style that drawLabels relies on for its text and dots.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Keeps the newest value at index 0 and drops the oldest beyond 13. invalidate must be called
     * on the UI thread.
     */
    public void addValue(float value) {
        //向首位添加值
        values.add(0, value);
        //获取当前数值的个数
        int size = values.size();
        if (size > 13) {
            //移除最后一个数值
            values.remove(size - 1);
        }
        //重新绘制
        invalidate();
    }

    /**
     * Stored in reverse order, so value1 is the bottom label. No redraw is requested here.
     */
    public void setCoordinateValueStrings(String value1, String value2, String value3) {
        labels[2] = value1;
        labels[1] = value2;
        labels[0] = value3;
    }
    
    /** 底部留白占的比例 */
    private static final float TITLE_HEIGHT_RATIO = 0.029411765f;
    /** 文本的高度占的比例 */
    private static final float TEXT_HEIGHT_RATIO = 0.07058824f;
    /** Dot高度占的比例 */
    private static final float DOT_HEIGHT_RATIO = 0.029411765f;
    /** Legend X坐标 */
    private static final float LEGEND_X_RATIO = 0.047058824f;
    /** 圆点与Label之间的间隔 */
    private static final float LABEL_GAP_RATIO = 0.029411765f;
    /** 线条的宽度 */
    private static final float LINE_STROKE_RATIO = 0.00882353f;
    /** 溢出间隔 */
    private static final float OVERFLOW_RATIO = 0.047058824f;
    /** 点的轮廓宽度 */
    private static final float POINT_STROKE_RATIO = 0.00882353f;
    /** 外圆的半径 */
    private static final float POINT_OUTER_RADIUS_RATIO = 0.020588236f;
    /** 内圆的半径 */
    private static final float POINT_INNER_RADIUS_RATIO = 0.029411765f;
    
    /**
     * The number of x steps across the width; index 12 is the thirteenth and last value kept.
     */
    private static final int DEFAULT_COORDINATE_VALUE_COUNT = 12;
}
