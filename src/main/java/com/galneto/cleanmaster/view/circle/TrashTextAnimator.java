package com.galneto.cleanmaster.view.circle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneto.cleanmaster.util.AnimationHelper;
import com.galneto.smartcooler.R;

/**
 * Pack up the text animation in the TrashGreatCircle view.
 *
 */
public class TrashTextAnimator {
    /**
     * view been wrapped
     */
    private RelativeLayout container;
    private TextView sizeText;
    private TextView unitText;
    private TextView foundText;
    /**
     * width and height of text views
     */
    private int[] bigTextSize;
    private int[] unitSize;
    private int[] foundSize;
    /**
     * saved dimens
     */
    private int savedWidth = 0;
    /**
     * Both zero means not captured yet; if the container still measures 0×0, capture is retried on
     * the next text update.
     */
    private int savedHeight = 0;
    /**
     * if animated before
     */
    private boolean animated = false;
    public Context context;
    private SizeListener sizeListener;

    /**
     * Set the size listener for text size change.
     */
    public void setSizeListener(SizeListener listener) {
        sizeListener = listener;
    }

    public TrashTextAnimator(RelativeLayout view, Context context) {
        container = view;
        sizeText = (TextView) view.findViewById(R.id.trash_size_text_view);
        unitText = (TextView) view.findViewById(R.id.trash_unit_text_view);
        foundText = (TextView) view.findViewById(R.id.trash_found_text_view);
        attachContext(context);
    }

    /**
     * The found text's parent must be a RelativeLayout, and that container must sit in a
     * FrameLayout for animateIn and applyLayout.
     */
    public TrashTextAnimator(TextView sizeText, TextView unitText, TextView foundText, Context context) {
        this.sizeText = sizeText;
        this.unitText = unitText;
        this.foundText = foundText;
        container = (RelativeLayout) foundText.getParent();
        attachContext(context);
    }

    /**
     * attach the context and calculate sizes
     */
    public void attachContext(Context context) {
        this.context = context;
        // Sizes come from current view dimensions and are zero before layout; animateIn measures
        // again before using them.
        this.measureViews();
    }

    /**
     * measure the current width and height of the text views
     */
    public void measureViews() {
        bigTextSize = new int[]{sizeText.getWidth(), sizeText.getHeight()};
        unitSize = new int[]{unitText.getWidth(), unitText.getHeight()};
        foundSize = new int[]{foundText.getWidth(), foundText.getHeight()};
    }

    /**
     * Set the size text and notify the size listener if not done yet.
     *
     * @param text text for TextView.setText
     */
    public void setSizeText(String text) {
        if (sizeText != null) {
            sizeText.setText(text);
            notifySizeIfReady();
        }
    }

    /**
     * Set the unit text and notify the size listener if not done yet.
     *
     * @param text text for TextView.setText
     */
    public void setUnitText(String text) {
        if (unitText != null) {
            unitText.setText(text);
            notifySizeIfReady();
        }
    }

    /**
     * Set the found text and notify the size listener if not done yet.
     *
     * @param text text for TextView.setText
     */
    public void setFoundText(String text) {
        if (foundText != null) {
            foundText.setText(text);
            notifySizeIfReady();
        }
    }

    /**
     * Save the container size once it is not 0×0 and notify the size listener then.
     */
    private void notifySizeIfReady() {
        if (savedWidth == 0 && savedHeight == 0) {
            savedWidth = container.getWidth();
            savedHeight = container.getHeight();
            if (sizeListener != null && (savedWidth != 0 || savedHeight != 0)) {
                sizeListener.onSizeReady(savedWidth, savedHeight);
            }
        }
    }

    /**
     * Get dimensions of the stacked layout
     */
    public int[] stackedLayoutSize(int extraWidth, int extraHeight) {
        int[] ret = new int[]{0, 0};
        // Example: size 100×40, unit 30×20, found 80×15, extra 10 give max(130, 80) + 10 = 140
        // wide and max(40, 20) + 15 = 55 high.
        ret[0] = Math.max(bigTextSize[0] + unitSize[0], foundSize[0]) + extraWidth;
        ret[1] = Math.max(bigTextSize[1], unitSize[1]) + foundSize[1] + extraHeight;
        return ret;
    }

    /**
     * Get dimensions of a inline layout
     */
    public int[] rowLayoutSize(int extraWidth, int extraHeight) {
        int[] ret = new int[]{0, 0};
        // Same example: 100 + max(30, 80) + 10 = 190 wide and max(40, 20 + 15) = 40 high.
        ret[0] = bigTextSize[0] + Math.max(unitSize[0], foundSize[0]) + extraWidth;
        ret[1] = Math.max(bigTextSize[1], unitSize[1] + foundSize[1]) + extraHeight;
        return ret;
    }

    /**
     * Get the position of a text view given its index.
     *
     * @param idx index of the text view
     * @return x and y position of a text view as a Point
     */
    public Point getPosition(int idx) {
        Point pt = new Point();

        int extraWidth = context.getResources().getDimensionPixelOffset(R.dimen.trash_found_tex_extra);
        int[] stackSize = stackedLayoutSize(extraWidth, 0);
        int[] rowSize = rowLayoutSize(extraWidth, 0);

        switch (idx) {
            case 0: {
                int tw = bigTextSize[0], th = bigTextSize[1];
                // tw cancels out, leaving the half-width difference of the two layouts, e.g. 70 -
                // 95 = -25; y is (40 - 40) / 2 = 0.
                pt.x = stackSize[0] / 2 - tw - (rowSize[0] / 2 - tw);
                pt.y = (th - rowSize[1]) / 2;
                break;
            }
            case 1: {
                int th = bigTextSize[1], uh = unitSize[1];
                pt.x = getPosition(0).x;
                // Unit text shares the size text's x; y is (20 - 40) / 2 = -10 in the example.
                pt.y = (uh - th) / 2;
                break;
            }
            case 2: {
                int fw = foundSize[0];
                // Found text is centered in the row width, e.g. (190 - 80) / 2 = 55, and shares
                // the unit text's y.
                pt.x = (rowLayoutSize(extraWidth, 0)[0] - fw) / 2;
                pt.y = getPosition(1).y;
                break;
            }
            default:
                break;
        }
        return pt;
    }

    /**
     * Animate views into position.
     *
     * @param duration  overall duration for animation
     * @param firstWait delay before the unit and found texts start moving
     */
    public AnimatorSet animateIn(final int duration, final int firstWait) {
        measureViews();
        AnimatorSet ret = new AnimatorSet();
        // Runs once per instance; later calls return an empty AnimatorSet that is never started.
        if (!animated) {
            Point sizePosition = getPosition(0);
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                    container.getLayoutParams();
            final int startMargin = params.topMargin;
            AnimatorSet moveSize = AnimationHelper.moveWithUpdate(sizeText, sizePosition.x, sizePosition.y, new DecelerateInterpolator(), duration, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float percent = animation.getAnimatedFraction();
                    // Top margin moves from startMargin to startMargin / 2 - savedHeight / 2, e.g.
                    // 200 and 60 end at 70.
                    params.topMargin = lerp(startMargin, startMargin / 2 - savedHeight / 2, percent);
                    // Scale grows from 1 to about 1.364 over the animation.
                    container.setScaleX(1 + percent * .36363637f);
                    container.setScaleY(1 + percent * .36363637f);
                    container.setLayoutParams(params);
                }
            });


            Point unitPosition = getPosition(1);
            // Unit and found texts start after firstWait and run duration - firstWait, so all
            // three end together; firstWait must not exceed duration.
            AnimatorSet moveUnit = AnimationHelper.move(unitText, unitPosition.x, unitPosition.y, new DecelerateInterpolator(), duration - firstWait);

            Point foundPosition = getPosition(2);
            AnimatorSet moveFound = AnimationHelper.move(foundText, foundPosition.x, foundPosition.y, new DecelerateInterpolator(), duration - firstWait);

            moveUnit.setStartDelay(firstWait);
            moveFound.setStartDelay(firstWait);

            ret.play(moveSize).with(moveUnit).with(moveFound);
            ret.start();
            animated = true;
        }
        return ret;
    }

    public static int lerp(int a, int b, float t) {
        // t = 0 gives a and t = 1 gives b, truncated toward zero, e.g. lerp(200, 70, 0.5) = 135.
        return (int) (b + (a - b) * (1 - t));
    }

    /**
     * Apply layout to the container holding the text views.
     * Adds margins on the foundText and sets the container's top margin.
     * Note this will also set visibility to VISIBLE
     *
     * @param marginTop height whose half is subtracted from the container's top margin
     */
    public void applyLayout(int marginTop, Context context) {
        container.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams foundParams = (RelativeLayout.LayoutParams) foundText.getLayoutParams();
        // Margins are added to the existing values, so each call shifts the found text again.
        foundParams.topMargin += unitText.getBottom();
        foundParams.leftMargin += context.getResources().getDimensionPixelOffset(R.dimen.trash_found_text_margin_left);
        foundText.setLayoutParams(foundParams);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                container.getLayoutParams();

        // Example: circle size 300, initial margin 50, marginTop 40 and stacked height 55 give 150
        // + 50 - 20 - 27 = 153; the extra width of 10 does not affect height.
        params.topMargin = (int) (context.getResources().
                getDimension(R.dimen.trash_great_circle_width_height) / 2 +
                context.getResources().getDimension(R.dimen.trash_circle_init_margin_top) - marginTop / 2
                - stackedLayoutSize(10, 0)[1] / 2);

        container.setLayoutParams(params);
    }

    /**
     * Fade the container in or out with an animator.
     *
     * @param restore  true to restore to alpha 1, false to alpha 0
     * @param duration in ms
     */
    public void fadeTo(boolean restore, int duration, Animator.AnimatorListener listener) {
        int from, to;
        if (restore) {
            from = 0;
            to = 1;
        } else {
            from = 1;
            to = 0;
        }
        // Without a positive duration, visibility flips at once and the listener gets
        // onAnimationEnd with a null animator.
        if (duration > 0) {
            Animator animator = AnimationHelper.fadeAlpha(duration, from, to,
                    container, new LinearInterpolator());
            if (listener != null)
                animator.addListener(listener);
        } else {
            container.setVisibility(restore ? View.VISIBLE : View.INVISIBLE);
            if (listener != null)
                listener.onAnimationEnd(null);
        }
    }

    /**
     * Called at most once per instance, on the first text update at which the container is not
     * 0×0.
     */
    public interface SizeListener {
        void onSizeReady(int width, int height);
    }
}
