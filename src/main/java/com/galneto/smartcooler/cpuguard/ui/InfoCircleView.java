/*
 * Compound view that inflates a layout holding a title, a description and an InfoProgressView
 * ring, then styles them from XML attributes. The constructor reads sizes and colors into fields,
 * and setupViews applies fonts and every attribute that was set, leaving the ring's own defaults
 * for the rest. onSizeChanged later limits the title width, and the public setters change the
 * texts or pass clicks to the ring.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.util.FontManager;

public class InfoCircleView extends FrameLayout {
    private TextView titleView;
    private TextView desView;
    private InfoProgressView progressView;

    private Context context = null;

    private int maxStrokeWidth;
    private int midStrokeWidth;
    private int minStrokeWidth;
    private int titleTextSize;
    private int desTextSize;

    private int maxStrokeColor;
    private int[] midCircleColors = new int[2];
    private int minStrokeColor;

    public InfoCircleView(Context context) {
        this(context, null);
    }

    public InfoCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Children must be inflated before setupViews, because it looks them up by id.
        inflate(getContext(), R.layout.info_cycle_view_layout, this);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfoCircleView);

        // These indices are positions in the R.styleable.InfoCircleView array, so they must follow
        // its order; -1 comes back for an absent attribute and leaves that default in place.
        maxStrokeWidth = a.getDimensionPixelSize(2, -1);
        midStrokeWidth = a.getDimensionPixelSize(5, -1);
        minStrokeWidth = a.getDimensionPixelSize(7, -1);
        titleTextSize = a.getDimensionPixelSize(8, -1);
        desTextSize = a.getDimensionPixelSize(0, -1);

        maxStrokeColor = a.getColor(1, -1);
        minStrokeColor = a.getColor(6, -1);
        midCircleColors[0] = a.getColor(4, -1);
        midCircleColors[1] = a.getColor(3, -1);
        a.recycle();

        setupViews();
    }

    private void setupViews() {
        titleView = (TextView) findViewById(R.id.info_cycle_title);
        progressView = (InfoProgressView) findViewById(R.id.info_cycle_progress);
        desView = (TextView) findViewById(R.id.info_cycle_des);

        FontManager fontManager = FontManager.getInstance(context);
        titleView.setTypeface(fontManager.getRegularTypeface());
        desView.setTypeface(fontManager.getMediumTypeface());

        if (titleTextSize != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }

        if (desTextSize != -1) {
            desView.setTextSize(TypedValue.COMPLEX_UNIT_PX, desTextSize);
        }

        if (maxStrokeWidth != -1) {
            progressView.setMaxCircleStrokeWidth(maxStrokeWidth);
        }

        if (midStrokeWidth != -1) {
            progressView.setMidCircleStrokeWidth(midStrokeWidth);
        }

        if (minStrokeWidth != -1) {
            progressView.setMinCircleStrokeWidth(minStrokeWidth);
        }

        if (maxStrokeColor != -1) {
            progressView.setMaxCircleStrokeColor(maxStrokeColor);
        }

        // Both colors must be present, since the ring's gradient uses one color per stop; with
        // only one set, the ring keeps its default pair.
        if (midCircleColors[0] != -1 && midCircleColors[1] != -1) {
            progressView.setMidCircleStrokeColor(midCircleColors);
        }

        if (minStrokeColor != -1) {
            progressView.setMinCircleStrokeColor(minStrokeColor);
        }
    }

    /**
     * Keeps the title narrower than the circle
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The smaller side is the same size InfoProgressView uses for its ring.
        int min = w > h ? h : w;
        // Example: at 200x300 with a 20px outer stroke, min is 200 and the title's max width is
        // 200 - 50 = 150. Without the attribute the ring's default width, a seventh of its size,
        // is used.
        int stroke = maxStrokeWidth != -1 ? maxStrokeWidth : (int) (1 / 7f * min);
        titleView.setMaxWidth((int) (min - stroke * 2.5));
    }

    public void setInfoTitle(String title){
        titleView.setText(title);
    }

    public void setDesText(String des){
        desView.setText(des);
    }

    public void setOnInfoCircleClickListener(View.OnClickListener onClickListener) {
        progressView.setOnClickListener(onClickListener);
        // setOnClickListener makes a view clickable even for a null listener, so clickability is
        // reset here; without it, View's touch handling does not consume events and the ring shows
        // no press highlight.
        progressView.setClickable(onClickListener != null);
    }
}
