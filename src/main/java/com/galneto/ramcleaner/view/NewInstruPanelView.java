/*
 * A circular gauge view that draws a gradient disc, an outer arc ring and a tick at the arc's
 * moving end, animating them through the PanelStatus phases. One master animator in
 * startStatusAnimation maps elapsed time to phases and calls changeStatus once per phase. Each
 * phase starts a short animator that only updates shared fields (colors, alphas, sweep angle,
 * stroke width, inset). onDraw reads those fields and reschedules itself every frame until the
 * status is END. beginAnimation runs the scan and stops at END; startBoost then plays the color
 * reversal and fade. startQuickBoost runs everything, boost included, at shorter durations.
 */
package com.galneto.ramcleaner.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galneto.ramcleaner.util.CollectionUtils;
import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.Logger;

public class NewInstruPanelView extends View implements InstruPanelContract {//自定义的view必须调用父类的构造方法

    /**
     * Shared by the master timeline and onDraw: the timeline switches phase only when this differs
     * from the target, and onDraw stops rescheduling once it is END.
     */
    private PanelStatus mStatus = PanelStatus.START;//初始状态
    private CompletionListener listener;
    /**
     * These four durations feed both the master timeline and each phase animator when it starts;
     * startQuickBoost shortens them all.
     */
    private long ringBannerShowDuration = 1000; //圈子刻度持续时间
    private long scanStepDuration = 800;   //扫描持续时间
    private long scanSizeDuration = 500;//缩小的动画持续时间
    private long boostDuration = 1000;//冲刺动画持续时间
    /**
     * The tick starts fully transparent; RINGBANNERSHOW fades it in and SCANSIZECHANGE fades it
     * out, while the boost fade drives the ring and disc alphas.
     */
    private int circleAlpha = 255;
    private int ringAlpha = 255;
    private int tickAlpha = 0;
    /**
     * Pixels the ring rectangle shrinks on each side, so the drawn radius is ringRadius -
     * ringInset.
     */
    private float ringInset = 0.0f;
    private float sweepAngle = 0.0f;//扇形角度
    /**
     * Position of the tail color in the ring's three-color sweep gradient, used from
     * SCANCOLORCHANGE on.
     */
    private float ringGradientStop = 1.0f;
    private Paint circlePaint;
    private Paint ringPaint;
    private Paint tickPaint;
    private Resources resources;
    /**
     * Each color has an original and a final value from resources; the cur fields hold what is
     * drawn now and are interpolated between the two.
     */
    private int circleBottomOrgColor;
    private int circleMiddleOrgColor;
    private int circleTopOrgColor;
    private int circleBottomFinalColor;
    private int circleMiddleFinalColor;
    private int circleTopFinalColor;
    private int curBottomColor;
    private int curMiddleColor;
    private int curTopColor;
    private int ringHeadCurColor;
    /**
     * Color of the arc's moving end and of the tick, kept apart from ringHeadCurColor, which
     * colors the arc's start.
     */
    private int ringHeadDrawColor;
    private int ringTailOrgColor;
    private int ringHeadOrgColor;
    private int ringHeadFinalColor;
    private int ringTailFinalColor;
    private float gradientTop;
    private float gradientBottom;
    private int centerX;//中心x
    private int centerY;//中心y
    private int minSize;//定义最小尺寸
    private int viewWidth;//宽高
    private int viewHeight;
    private float strokeWidthMax;
    private float strokeWidthMin;
    private float currentStrokeWidth;
    private float circleRadius;
    private float ringInnerRadius;
    private float ringRadius;
    private int ringTailCurColor;
    private RectF ringRect;
    private int tickLength;
    private int tickStrokeWidth;

    public NewInstruPanelView(Context context) {
        super(context);
    }

    public NewInstruPanelView(Context context, AttributeSet attrs) {//必须写的构造方法
        super(context, attrs);
    }

    public NewInstruPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {//每次尺寸改变时触发 并且在draw之前
        super.onSizeChanged(w, h, oldw, oldh);//调用父类的方法
        viewWidth = w;//获取宽高
        viewHeight = h;
        centerX = viewWidth >> 1;//获取中心xy,xy是相对view的左上角计算的 //位运算，代替除以2运算
        centerY = viewHeight >> 1;
        minSize = Math.min(viewWidth, viewHeight);//取最小的宽或高
        //在画笔绘制前 先计算好参数
        circleRadius = minSize * 99 / 304;//中心圆半径 1/3 左右
        ringRadius = minSize * 130 / 304;//环半径 最大的
        ringInnerRadius = minSize * 108 / 304;//圆环缩小后的半径

        strokeWidthMax = minSize * 3 / 304;
        // At a small size the minimum truncates hard: minSize 300 gives 900 / 608 = 1 px.
        strokeWidthMin = minSize * 3 / 608;
        currentStrokeWidth = strokeWidthMax;//圈子大小宽
        gradientBottom = centerY + circleRadius;//渐变下端 //中心和圆边缘的距离就是circleRadius
        gradientTop = centerY - circleRadius;//渐变顶端
        ringRect = new RectF(centerX - ringRadius, centerY - ringRadius,
                centerX + ringRadius, centerY + ringRadius);//画环的矩形
        //刻度长宽
        tickLength = minSize * 40 / 304;//刻度长度

        tickStrokeWidth = minSize * 5 / 304;
        // tickPaint must already exist here; initPaints creates it from onFinishInflate, which
        // runs before the first size change of an inflated view.
        tickPaint.setStrokeWidth(tickStrokeWidth);
    }

    @Override
    protected void onFinishInflate() {//布局文件被加载的时候被调用 先于 onSizeChanged(int, int, int, int) 方法执行
        super.onFinishInflate();
        Logger.info("NewInstruPanelView", "执行onFinishInflate");
        initPaints();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//执行父类的方法
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);//一定要执行

        drawBackgroundCircle(canvas);//画最底部的渐变背景圈
        drawRing(canvas);//画背景圈外的渐变圈
        drawRingHead(canvas);//画圈外头上的刻度

        if(mStatus != PanelStatus.END){//除END状态外 持续刷新
            // The animators never invalidate on their own, so this self-scheduling redraw is what
            // shows their changes. In END, the view redraws only through applyStatusDefaults or
            // the boost's onAnimationStart.
            invalidate();
        }
    }


    /**
     * mStatus is set before the phase animator starts, so onDraw already picks the matching
     * shader. START has no case and only records the status. isFast selects the END layout in
     * applyStatusDefaults and the listener method the boost reports.
     */
    public void changeStatus(final PanelStatus status, boolean isFast) {//各状态更改时执行
        mStatus = status;
        switch (status) {
            case RINGBANNERSHOW:
                startRingBannerAnimation();
                break;
            case SCANSTATIC:
                startScanStaticAnimation();
                break;
            case SCANCOLORCHANGE:
                startScanColorAnimation();
                break;
            case SCANSIZECHANGE:
                startScanSizeAnimation();
                break;
            case END:
                applyStatusDefaults(isFast);
                break;
            case BOOST:
                startFinishAnimation(isFast);
                break;
        }
    }

    public PanelStatus getStatus() {
        return mStatus;
    }

    /**
     * Runs RINGBANNERSHOW through SCANSIZECHANGE, then END with the final colors; the boost is
     * left to startBoost.
     */
    public void beginAnimation() {
        startStatusAnimation(false);
    }

    /**
     * Uses isFast false, so when the boost ends the listener receives onScanFinished, not
     * onBoostFinished.
     */
    public void startBoost() {
        changeStatus(PanelStatus.BOOST, false);
    }

    /**
     * Shortens the total to 600 + 2 × 500 + 400 + 600 = 2600 ms. It copies the original colors
     * over the final ones, so the color phases blend equal colors and the panel keeps its starting
     * look. Call it after onFinishInflate has loaded the colors it copies.
     */
    public void startQuickBoost() {
        ringBannerShowDuration = 600;
        scanStepDuration = 500;
        scanSizeDuration = 400;
        boostDuration = 600;
        circleBottomFinalColor = circleBottomOrgColor;
        circleMiddleFinalColor = circleMiddleOrgColor;
        circleTopFinalColor = circleTopOrgColor;
        ringHeadFinalColor = ringHeadOrgColor;
        ringTailFinalColor = ringTailOrgColor;
        startStatusAnimation(true);//快速模式
    }

    public void setCompletionListener(CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {//按下只在中心圆圈内才交给父类处理
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            final float x = event.getX();
            final float y = event.getY();

            if (!isInsideCircle(x, y)) {//如果不在中心圆圈的范围 则不传递给父类 也就是不做处理
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Example: center (300, 300), radius 198, touch (400, 400) gives a distance of about 141.4,
     * which counts as inside.
     */
    private boolean isInsideCircle(float x, float y) {//判断是否在中心圆圈范围
        float widthDistance = Math.abs(x - centerX);//距离中心点x轴距离
        float heightDistance = Math.abs(y - centerY);//距离中心点y轴距离
        float hypotenuseDistance = (float) Math.sqrt(widthDistance * widthDistance + heightDistance * heightDistance);//斜边距离
        return hypotenuseDistance <= circleRadius;//超过半径 说明位于中心圆圈外
    }

    /**
     * Defaults give 1000 + 2 × 800 + 500 = 3100 ms: RINGBANNERSHOW for 0–1000, SCANSTATIC for
     * 1000–1800, SCANCOLORCHANGE for 1800–2600, SCANSIZECHANGE for 2600–3100, then END. Quick mode
     * adds boostDuration and spends that last span in BOOST before END.
     */
    private void startStatusAnimation(final boolean isQuickBoost) {//整个周期动画 时间加起来
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);//定义[0,1]这个范围的浮点数
        long duration = 0l;
        if (!isQuickBoost) {
            duration = ringBannerShowDuration + scanStepDuration * 2 + scanSizeDuration;//持续时间
        } else {
            duration = ringBannerShowDuration + scanStepDuration * 2 + scanSizeDuration + boostDuration;//持续时间
        }
        long finalDuration = duration;//别处引用
        animator.setDuration(finalDuration);//动画的周期

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {//根据播放时间切换状态
                // Phases follow elapsed milliseconds, not the interpolated fraction, so the
                // boundaries match the phase durations despite the animator's default
                // interpolator.
                long currentPlayTime = animation.getCurrentPlayTime();//拿到当前动画播放时间 毫秒

                if (currentPlayTime >= 0 && currentPlayTime < ringBannerShowDuration) {
                    // This check makes changeStatus fire once per phase, although the listener
                    // runs on every frame.
                    if (mStatus != PanelStatus.RINGBANNERSHOW) {//每个状态只切换一次
                        changeStatus(PanelStatus.RINGBANNERSHOW, isQuickBoost);
                    }
                } else if (currentPlayTime >= ringBannerShowDuration && currentPlayTime < ringBannerShowDuration + scanStepDuration) {
                    if (mStatus != PanelStatus.SCANSTATIC) {
                        changeStatus(PanelStatus.SCANSTATIC, isQuickBoost);
                    }
                } else if (currentPlayTime >= ringBannerShowDuration + scanStepDuration && currentPlayTime < ringBannerShowDuration + scanStepDuration * 2) {
                    if (mStatus != PanelStatus.SCANCOLORCHANGE) {
                        changeStatus(PanelStatus.SCANCOLORCHANGE, isQuickBoost);
                    }
                } else if (currentPlayTime >= ringBannerShowDuration + scanStepDuration * 2 && currentPlayTime < ringBannerShowDuration + scanStepDuration * 2 + scanSizeDuration) {
                    if (mStatus != PanelStatus.SCANSIZECHANGE) {
                        changeStatus(PanelStatus.SCANSIZECHANGE, isQuickBoost);
                    }
                } else if (!isQuickBoost && currentPlayTime >= finalDuration) {
                    if (mStatus != PanelStatus.END) {
                        changeStatus(PanelStatus.END, isQuickBoost);
                    }
                } else if (isQuickBoost && currentPlayTime >= ringBannerShowDuration + scanStepDuration * 2 + scanSizeDuration && currentPlayTime < finalDuration) {
                    if (mStatus != PanelStatus.BOOST) {
                        changeStatus(PanelStatus.BOOST, isQuickBoost);
                    }
                } else if (isQuickBoost && currentPlayTime >= finalDuration) {
                    // This branch or the boost's own onAnimationEnd may set END first; both pass
                    // true, so the quick defaults apply either way.
                    if (mStatus != PanelStatus.END) {
                        changeStatus(PanelStatus.END, isQuickBoost);
                    }
                }
            }
        });
        animator.start();//启动
    }

    /**
     * Must run before onSizeChanged and onDraw, which both use these paints.
     */
    private void initPaints() {//画笔初始化
        resources = getResources();
        loadColors();
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void startRingBannerAnimation() {
        // Three values make evenly spaced keyframes, so the alpha stays 0 for the first half of
        // the interpolated progress and then rises to 255.
        ValueAnimator animator = ValueAnimator.ofInt(0, 0, 255);//刻度逐渐显现
        animator.setDuration(ringBannerShowDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tickAlpha = (int) animation.getAnimatedValue();//记得强转
            }
        });
        animator.start();
    }

    private void startScanStaticAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(scanStepDuration);
        animator.setInterpolator(new LinearInterpolator());//线性插值器
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();//0~1的变化
                // The moving end shifts from the head's original color to the tail's as the arc
                // grows, giving the two-color gradient in drawRing its end color.
                ringHeadDrawColor = CollectionUtils.evaluateColor(ringHeadOrgColor, ringTailOrgColor, value);
                sweepAngle = value * 180;//扇形角度0~180的变化
            }
        });
        animator.start();
    }

    private void startScanColorAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(scanStepDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {//更改颜色动画
                float value = animation.getAnimatedFraction();
                curBottomColor = CollectionUtils.evaluateColor(circleBottomOrgColor, circleBottomFinalColor, value);//求出两色中间过渡色
                curMiddleColor = CollectionUtils.evaluateColor(circleMiddleOrgColor, circleMiddleFinalColor, value);
                curTopColor = CollectionUtils.evaluateColor(circleTopOrgColor, circleTopFinalColor, value);
                ringHeadCurColor = CollectionUtils.evaluateColor(ringHeadOrgColor, ringHeadFinalColor, value);
                ringTailCurColor = CollectionUtils.evaluateColor(ringTailOrgColor, ringTailFinalColor, value);
                // At value 1 this equals ringHeadCurColor, so the full ring's gradient ends on the
                // color it starts with.
                ringHeadDrawColor = CollectionUtils.evaluateColor(ringTailCurColor, ringHeadCurColor, value);

                // Picks up where SCANSTATIC stopped, so the arc keeps growing to a full circle.
                sweepAngle = 180 + value * 180;//扇形角度180+180
                ringGradientStop = value / (1 + value);//圆环渐变中断的圆点 0~0.5
            }
        });
        animator.start();
    }

    private void startScanSizeAnimation() {
        ValueAnimator tickAnimator = ValueAnimator.ofInt(0, 255);
        // The tick fades out in half the phase, 250 ms by default, while the ring shrinks for the
        // full phase.
        tickAnimator.setDuration(scanSizeDuration / 2);
        tickAnimator.setInterpolator(new LinearInterpolator());
        tickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tickAlpha = 255 - (int) animation.getAnimatedValue();
            }
        });

        ValueAnimator circleAnimator = ValueAnimator.ofFloat(0, 1);//从0到1的变化
        circleAnimator.setDuration(scanSizeDuration);
        circleAnimator.setInterpolator(new LinearInterpolator());
        circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {//缩小圆环宽度和半径
                float value = animation.getAnimatedFraction();
                // At minSize 608 the stroke goes from 6 to 3 px and the inset from 0 to 44 px, so
                // the ring radius drops from 260 to 216.
                currentStrokeWidth = strokeWidthMax - value * (strokeWidthMax - strokeWidthMin);//动态变化
                ringInset = value * (ringRadius - ringInnerRadius);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet(); //组合动画
        animatorSet.playTogether(tickAnimator, circleAnimator);
        animatorSet.start();
    }

    private void startFinishAnimation(final boolean isQuickBoost) {
        ValueAnimator disappearAnimator = ValueAnimator.ofFloat(0, 1);
        // The fade lasts 15% of boostDuration, 150 ms by default. It starts once the color pass is
        // past 90%, so it would run beyond the color animator's end, which cuts it to its end.
        disappearAnimator.setDuration((long) (boostDuration * 0.15));
        disappearAnimator.setInterpolator(new LinearInterpolator());
        disappearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                ringAlpha = (int) ((1 - value) * 255);
                circleAlpha = ringAlpha;
            }
        });

        ValueAnimator colorAnimator = ValueAnimator.ofFloat(0, 1);
        colorAnimator.setDuration(boostDuration);
        colorAnimator.setInterpolator(new LinearInterpolator());
        colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {//超过时间后 切换
                super.onAnimationEnd(animation);
                // Forces the fade to its end value, so the alphas are 0 before END applies its
                // defaults.
                disappearAnimator.end();
                // END always gets true here, so both boost paths leave the disc and ring
                // transparent with original colors.
                changeStatus(PanelStatus.END, true);
                if (listener != null) {
                    if (isQuickBoost) {
                        listener.onBoostFinished();
                    } else {
                        listener.onScanFinished();
                    }
                }
            }
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Needed because onDraw stopped rescheduling at END; mStatus is already BOOST, so
                // the redraw loop resumes.
                invalidate();//这里自己强制刷新了
            }
        });
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) { //颜色变化原路返回
                float value = animation.getAnimatedFraction();

                // Runs the colors back from final to original over boostDuration, the reverse of
                // SCANCOLORCHANGE.
                curBottomColor = CollectionUtils.evaluateColor(circleBottomFinalColor, circleBottomOrgColor, value);
                curMiddleColor = CollectionUtils.evaluateColor(circleMiddleFinalColor, circleMiddleOrgColor, value);
                curTopColor = CollectionUtils.evaluateColor(circleTopFinalColor, circleTopOrgColor, value);
                ringHeadCurColor = CollectionUtils.evaluateColor(ringHeadFinalColor, ringHeadOrgColor, value);
                ringTailCurColor = CollectionUtils.evaluateColor(ringTailFinalColor, ringTailOrgColor, value);

                // The arc's start and end colors are equal here, so the gradient closes without a
                // seam.
                ringHeadDrawColor = ringHeadCurColor;
                //到一定进度后 开始透明度渐变
                if (value > 0.9 && !disappearAnimator.isStarted()) {
                    // The fade begins in the last tenth, 900 ms into a 1000 ms boost; the
                    // isStarted check stops it restarting on later frames.
                    disappearAnimator.start();
                }
            }
        });

        colorAnimator.start();

    }

    private void applyStatusDefaults(boolean isQuickBoost) {
        if (isQuickBoost) {
            // Quick END hides the disc and ring and resets every current color to its original.
            ringAlpha = 0;
            circleAlpha = 0;
            curBottomColor = circleBottomOrgColor;
            curMiddleColor = circleMiddleOrgColor;
            curTopColor = circleTopOrgColor;
            ringHeadCurColor = ringHeadOrgColor;
            ringTailCurColor = ringTailOrgColor;
            ringHeadDrawColor = ringHeadCurColor;
        } else {
            // Normal END freezes the scanned look: a thin shrunken ring, a hidden tick, final
            // colors, a full 360° arc and the tail color at the gradient's midpoint.
            currentStrokeWidth = strokeWidthMin;
            ringInset = ringRadius - ringInnerRadius;
            tickAlpha = 0;
            curBottomColor = circleBottomFinalColor;
            curMiddleColor = circleMiddleFinalColor;
            curTopColor = circleTopFinalColor;
            ringHeadCurColor = ringHeadFinalColor;
            ringTailCurColor = ringTailFinalColor;
            ringHeadDrawColor = ringHeadCurColor;
            sweepAngle = 360;
            ringGradientStop = 0.5f;
        }
        invalidate();
    }

    private void loadColors() {//加载颜色
        circleBottomOrgColor = resources.getColor(R.color.instru_circle_bottom_org);
        circleMiddleOrgColor = resources.getColor(R.color.instru_circle_middle_org);
        circleTopOrgColor = resources.getColor(R.color.instru_circle_top_org);
        circleBottomFinalColor = resources.getColor(R.color.instru_circle_bottom_final);
        circleMiddleFinalColor = resources.getColor(R.color.instru_circle_middle_final);
        circleTopFinalColor = resources.getColor(R.color.instru_circle_top_final);
        ringHeadOrgColor = resources.getColor(R.color.instru_ring_head_org);
        ringHeadFinalColor = resources.getColor(R.color.instru_ring_head_final);
        ringTailOrgColor = resources.getColor(R.color.instru_ring_tail_org);
        ringTailFinalColor = resources.getColor(R.color.instru_ring_tail_final);

        // The drawn colors start at their originals, which the first draw needs before any phase
        // animator has set them.
        curBottomColor = circleBottomOrgColor;
        curMiddleColor = circleMiddleOrgColor;
        curTopColor = circleTopOrgColor;
        ringHeadCurColor = ringHeadOrgColor;
        ringHeadDrawColor = ringHeadOrgColor;
    }

    private void drawBackgroundCircle(Canvas canvas) {//最底部圈子
        Logger.info("NewInstruPanelView", "画圆-当前状态是" + mStatus);
        circlePaint.setAlpha(circleAlpha);// 设置透明度
        // A vertical gradient across the disc's diameter puts the middle color two thirds of the
        // way down; the shader is rebuilt each frame so color changes show.
        circlePaint.setShader(new LinearGradient(centerX, gradientTop, centerX, gradientBottom,
                new int[]{curTopColor, curMiddleColor, curBottomColor}, new float[]{0f, 2f / 3, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
    }

    private void drawRing(Canvas canvas) {//画外圈圆环
        Logger.info("NewInstruPanelView", "画圆圈-当前状态是" + mStatus);
        ringPaint.setStrokeWidth(currentStrokeWidth);
        ringPaint.setAlpha(ringAlpha);
        // The rectangle is rebuilt from ringInset every frame, which is how SCANSIZECHANGE shrinks
        // the ring.
        ringRect.set(centerX - ringRadius + ringInset, centerY - ringRadius + ringInset,
                centerX + ringRadius - ringInset, centerY + ringRadius - ringInset);

        // START, RINGBANNERSHOW and SCANSIZECHANGE keep whatever shader was set last.
        if (mStatus == PanelStatus.SCANSTATIC) {//画笔的渐变渲染
            ringPaint.setShader(new SweepGradient(centerX, centerY, ringHeadCurColor, ringHeadDrawColor));
        } else if (mStatus == PanelStatus.SCANCOLORCHANGE || mStatus == PanelStatus.BOOST || mStatus == PanelStatus.END) {
            ringPaint.setShader(new SweepGradient(centerX, centerY, new int[]{ringHeadCurColor, ringTailCurColor, ringHeadDrawColor}, new float[]{0f, ringGradientStop, 1f}));
        }
        canvas.save();//保存旋转角度
        // The rotation also turns the shader, so the arc's 0° start and the gradient's start both
        // sit at 225°, upper left; the arc grows clockwise by sweepAngle.
        canvas.rotate(225, centerX, centerY);//旋转 按照圆心顺时针
        canvas.drawArc(ringRect, 0, sweepAngle, false, ringPaint);//画弧形区域
        canvas.restore();//角度复原
    }

    private void drawRingHead(Canvas canvas) {
        Logger.info("NewInstruPanelView", "画圆圈头部-当前状态是" + mStatus);
        tickPaint.setColor(ringHeadDrawColor);
        tickPaint.setAlpha(tickAlpha);
        canvas.save();
        // The line is drawn left of the center, at 180°, so adding sweepAngle + 45 puts it at 225
        // + sweepAngle, the arc's moving end. It is centered on ringRadius: at minSize 608 it
        // spans 220 to 300 px from the center.
        canvas.rotate(sweepAngle + 45, centerX, centerY);//带角度的刻度线
        canvas.drawLine(centerX - ringRadius + tickLength / 2, centerY
                , centerX - ringRadius - tickLength / 2, centerY, tickPaint);
        canvas.restore();
    }


    /**
     * 扫描时间
     */
    public long getScanTime() {//获取扫描的时间
        // Time from the end of RINGBANNERSHOW to END: 2100 ms by default, 1400 ms after
        // startQuickBoost.
        return scanStepDuration * 2 + scanSizeDuration;
    }

    /**
     * 动画时间
     */
    public long getRingBannerShowTime() {
        // 1000 ms by default, 600 ms after startQuickBoost.
        return ringBannerShowDuration;
    }
}
