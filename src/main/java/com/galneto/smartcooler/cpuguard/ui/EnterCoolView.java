/*
 * Runs the cooling sequence over a fan image, a state line, a cooled line, a particle background
 * and a check-mark view, all inflated from one layout. startCooling spins the fan for 3000 ms
 * while the background sends particles toward the fan centre. When the fan stops, the fan and the
 * state text fade out; once the fan is gone, the check-mark view runs and the cooled text fades in
 * and out. The listener given to startCooling passes to the check-mark view, which calls it last.
 * onSizeChanged must run before startCooling, since it computes the centre the particles fly to.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.util.AnimationEndListener;
import com.galneto.smartcooler.util.ColorUtils;
import com.galneto.smartcooler.util.FontManager;

/**
 * Fan cooling animation view.
 */
public class EnterCoolView extends FrameLayout {

    /**
     * Screen size is read once here and used instead of this view's own size when placing
     * children.
     */
    private int screenHeight;
    private int screenWidth;
    private TextView stateText;
    private TextView cooledText;
    private ImageView fanImage;
    private FrameLayout fanContainer;
    private EnterCoolBackCircleView backCircleView;
    private EnterCoolHookView hookView;

    private int centerX;
    private int centerY;
    private OnCoolFinishListener finishListener;

    public EnterCoolView(Context context) {
        this(context, null);
    }

    public EnterCoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.cooler_enter_cool_view_layout, this);
        fanImage = (ImageView) findViewById(R.id.enter_cool_fan_img);
        fanContainer = (FrameLayout) findViewById(R.id.enter_cool_fan_img_container);
        stateText = (TextView) findViewById(R.id.enter_cool_state_text);
        cooledText = (TextView) findViewById(R.id.enter_cooled_text);
        backCircleView = (EnterCoolBackCircleView) findViewById(R.id.enter_cool_back_circle_view);
        hookView = (EnterCoolHookView) findViewById(R.id.enter_cool_hook_view);
        screenHeight = ColorUtils.getScreenHeight(SmartCoolerApp.getInstance());
        screenWidth = ColorUtils.getScreenWidth(SmartCoolerApp.getInstance());
        stateText.setTypeface(FontManager.getInstance(SmartCoolerApp.getInstance()).getMediumTypeface());
        cooledText.setTypeface(FontManager.getInstance(SmartCoolerApp.getInstance()).getMediumTypeface());
    }

    /**
     * Puts the fan container 2/5 of the way down the free screen height: with a 1920 px screen and
     * a 600 px container, topMargin = 1320 * 2 / 5 = 528 and centerY = 828. The hook view is
     * centred on that point, and both texts share one top margin just below the container plus a
     * dimension gap, so they occupy the same slot.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LayoutParams containerLayoutParams = (LayoutParams) fanContainer.getLayoutParams();
        containerLayoutParams.topMargin = (screenHeight - fanContainer.getMeasuredHeight()) * 2 / 5;

        centerX = screenWidth / 2;
        centerY = containerLayoutParams.topMargin + fanContainer.getMeasuredHeight() / 2;

        LayoutParams hookLayout = (LayoutParams) hookView.getLayoutParams();
        hookLayout.topMargin = centerY - (hookView.getMeasuredHeight() / 2);

        LayoutParams layoutParams = (LayoutParams) stateText.getLayoutParams();
        layoutParams.topMargin = containerLayoutParams.topMargin + fanContainer.getMeasuredHeight() + getResources().getDimensionPixelOffset(R.dimen.enter_cool_text_margin_top);

        LayoutParams cooledTextLayoutParams = (LayoutParams) cooledText.getLayoutParams();
        cooledTextLayoutParams.topMargin = layoutParams.topMargin;
    }

    public void startCooling(OnCoolFinishListener listener) {
        finishListener = listener;
        final Animation fanAnim = AnimationUtils.loadAnimation(getContext(), R.anim.enter_cool_fan_anim);
        fanAnim.setInterpolator(new BounceInterpolator());
        fanAnim.setAnimationListener(new AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                playFanOutAnimation();
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The state text changes only when the fan animation actually starts.
                showCoolingState();
            }
        });
        fanAnim.setDuration(3000);
        fanImage.startAnimation(fanAnim);
        // centerX and centerY stay 0 until onSizeChanged has run.
        backCircleView.startAnimation(3000, centerX, centerY);
    }

    /**
     * The fan container and the state text run the same fade-and-scale resource with the same 150
     * ms delay and 500 ms duration, so they vanish together; only the container's end listener
     * moves the sequence on.
     */
    private void playFanOutAnimation() {
        final Animation fanDisappear = AnimationUtils.loadAnimation(getContext(), R.anim.enter_cool_fan_alpha_scale_anim);
        fanDisappear.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden once faded, so the hook view takes the fan's place.
                fanContainer.setVisibility(GONE);
                hookView.setVisibility(VISIBLE);
                hookView.start(finishListener);
                showCooledText();
            }
        });
        fanDisappear.setDuration(500);
        fanDisappear.setStartOffset(150);
        fanContainer.startAnimation(fanDisappear);

        final Animation stateTextDisappear = AnimationUtils.loadAnimation(getContext(), R.anim.enter_cool_fan_alpha_scale_anim);
        stateTextDisappear.setDuration(500);
        stateTextDisappear.setStartOffset(150);
        stateText.startAnimation(stateTextDisappear);
    }

    public void showCoolingState() {
        stateText.setText(R.string.enter_cool_cool_state_text);
    }

    /**
     * Fades in from 300 to 800 ms and out from 2200 to 2700 ms. AnimationSet(false) lets each
     * child keep its own timing and interpolator, and fillAfter holds the final transparent state,
     * so the text stays invisible while still VISIBLE.
     */
    public void showCooledText() {
        cooledText.setVisibility(VISIBLE);
        AlphaAnimation alphaAnimationIn = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimationIn.setStartOffset(300);
        alphaAnimationIn.setDuration(500);
        AlphaAnimation alphaAnimationOut = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimationOut.setStartOffset(2200);
        alphaAnimationOut.setDuration(500);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(alphaAnimationIn);
        animationSet.addAnimation(alphaAnimationOut);
        cooledText.startAnimation(animationSet);
    }

    /**
     * Called by the hook view after its dismiss animation ends.
     */
    public interface OnCoolFinishListener {
        void onFinish();
    }
}
