/*
 * Shows a five-segment level bar made of image views that are inflated from cpu_guard_progress_bar
 * into this LinearLayout. Each segment takes a blue, red or dark drawable. The first and last
 * segments use their own end drawables, except below Honeycomb, where every slot uses the middle
 * drawable. setProgress maps a level to one drawable per segment.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galneto.smartcooler.R;

public class CpuGuardProgressBar extends LinearLayout {

    private ImageView firstImage;
    private ImageView middleImage1;
    private ImageView middleImage2;
    private ImageView middleImage3;
    private ImageView lastImage;

    /**
     * Filled by onFinishInflate in left-to-right order, and setProgress needs it set. Android
     * calls onFinishInflate only when this view is inflated from a layout.
     */
    private ImageView[] images;

    /**
     * Drawables by segment position, first to last. The three middle slots share one image.
     */
    private Integer[] blueSegments = new Integer[] {
            R.drawable.cpu_guard_progress_bar_first_blue,
            R.drawable.cpu_guard_progress_bar_middle_blue,
            R.drawable.cpu_guard_progress_bar_middle_blue,
            R.drawable.cpu_guard_progress_bar_middle_blue,
            R.drawable.cpu_guard_progress_bar_last_blue
    };

    private Integer[] redSegments = new Integer[] {
            R.drawable.cpu_guard_progress_bar_first_red,
            R.drawable.cpu_guard_progress_bar_middle_red,
            R.drawable.cpu_guard_progress_bar_middle_red,
            R.drawable.cpu_guard_progress_bar_middle_red,
            R.drawable.cpu_guard_progress_bar_last_red
    };

    private Integer[] darkSegments = new Integer[] {
            R.drawable.cpu_guard_progress_bar_first_dark,
            R.drawable.cpu_guard_progress_bar_middle_dark,
            R.drawable.cpu_guard_progress_bar_middle_dark,
            R.drawable.cpu_guard_progress_bar_middle_dark,
            R.drawable.cpu_guard_progress_bar_last_dark
    };

    public CpuGuardProgressBar(Context context) {
        super(context);

        initSegments();
    }

    public CpuGuardProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSegments();
    }

    /**
     * Inflating with this view as root attaches the segment views as its children. The replacement
     * arrays keep the same five-slot shape, so setProgress can index any of them.
     */
    private void initSegments() {
        inflate(getContext(), R.layout.cpu_guard_progress_bar, this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            blueSegments = new Integer[] {
                    R.drawable.cpu_guard_progress_bar_middle_blue,
                    R.drawable.cpu_guard_progress_bar_middle_blue,
                    R.drawable.cpu_guard_progress_bar_middle_blue,
                    R.drawable.cpu_guard_progress_bar_middle_blue,
                    R.drawable.cpu_guard_progress_bar_middle_blue
            };

            redSegments = new Integer[] {
                    R.drawable.cpu_guard_progress_bar_middle_red,
                    R.drawable.cpu_guard_progress_bar_middle_red,
                    R.drawable.cpu_guard_progress_bar_middle_red,
                    R.drawable.cpu_guard_progress_bar_middle_red,
                    R.drawable.cpu_guard_progress_bar_middle_red
            };

            darkSegments = new Integer[] {
                    R.drawable.cpu_guard_progress_bar_middle_dark,
                    R.drawable.cpu_guard_progress_bar_middle_dark,
                    R.drawable.cpu_guard_progress_bar_middle_dark,
                    R.drawable.cpu_guard_progress_bar_middle_dark,
                    R.drawable.cpu_guard_progress_bar_middle_dark
            };
        }
    }

    @Override
    protected void onFinishInflate() {
        firstImage = (ImageView) findViewById(R.id.cpu_guard_progress_bar_first);
        middleImage1 = (ImageView) findViewById(R.id.cpu_guard_progress_bar_middle1);
        middleImage2 = (ImageView) findViewById(R.id.cpu_guard_progress_bar_middle2);
        middleImage3 = (ImageView) findViewById(R.id.cpu_guard_progress_bar_middle3);
        lastImage = (ImageView) findViewById(R.id.cpu_guard_progress_bar_last);

        images = new ImageView[] {firstImage, middleImage1, middleImage2, middleImage3, lastImage};
    }

    /**
     * A level of 5 or more turns every segment red, and 0 or below turns all dark. From 1 to 3,
     * the first progress segments are blue and the rest dark; at 4, the first four are red. For
     * example, progress 2 gives blue, blue, dark, dark, dark, and progress 4 gives red, red, red,
     * red, dark.
     */
    public void setProgress(int progress) {
        for (int index = 0; index < 5; index++) {
            if (progress >= 5) {
                images[index].setImageResource(redSegments[index]);
            } else {
                if (progress <= 0) {
                    images[index].setImageResource(darkSegments[index]);
                } else {
                    if (index < progress) {
                        if (progress >= 4) {
                            images[index].setImageResource(redSegments[index]);
                        } else {
                            images[index].setImageResource(blueSegments[index]);
                        }
                    } else {
                        images[index].setImageResource(darkSegments[index]);
                    }
                }
            }
        }
    }
}
