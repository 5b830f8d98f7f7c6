/*
 * The root layout of the trash screen. Three values, scan finished, cleaning and tip size, each go
 * through a setter that reruns updateTips. So the tip shows only after the scan, outside a clean
 * and with something found. While cleaning, the layout takes every touch, so its children get
 * none. shrunk records whether the list sits up over the header, either measured by
 * updateListLayout or set directly.
 */
package com.galneto.cleanmaster.view.trash;

import android.content.Context;
import com.duapps.utils.TextSanitizer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneto.smartcooler.R;

/**
 * Holds the circle header and the trash list. It shows the "found" tip under the header once the
 * scan is done, keeps touches from the list while cleaning, and knows whether the list has moved
 * up over the header (shrunk).
 */
public class TrashCleanLayout extends RelativeLayout {
    private static final int EXPAND_MS = 500;
    private boolean scanFinished;
    private boolean cleaning;
    private boolean shrunk;
    private long tipsSize;

    public TrashCleanLayout(Context context) {
        super(context);
    }

    public TrashCleanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrashCleanLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsScanFinished(boolean finished) {
        scanFinished = finished;
        updateTips();
    }

    public void setIsCleaning(boolean cleaning) {
        this.cleaning = cleaning;
        updateTips();
    }

    /** The size the tip tells as found. */
    public void setTipsSize(long size) {
        tipsSize = size;
        updateTips();
    }

    /**
     * params: the list's layout as it now is; the list counts as shrunk over the header once its top
     * margin is down to explansion_margin_top. expanding: the header comes back (the circle that
     * slid up and faded out when the list rose returns), and the tip goes.
     */
    public void updateListLayout(RelativeLayout.LayoutParams params, boolean expanding) {
        // Null params keep the last shrunk value.
        if (params != null) {
            // A top margin at or below the dimension counts as shrunk. If it were 50 px, margins
            // of 40 and 50 would be shrunk and 60 would not.
            shrunk = params.topMargin <= getResources().getDimensionPixelSize(R.dimen.explansion_margin_top);
        }
        if (expanding) {
            tipsView().setVisibility(View.GONE);
            // Fades trash_clean_view back to full opacity and its own place over EXPAND_MS.
            findViewById(R.id.trash_clean_view).animate().alpha(1f).translationY(0f).setDuration(EXPAND_MS);
        }
    }

    public boolean isShrunk() {
        return shrunk;
    }

    public void setIsShrink(boolean shrink) {
        shrunk = shrink;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting hands the whole gesture to onTouchEvent below, which consumes it while
        // cleaning, so no child sees it.
        return cleaning || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while cleaning keeps the gesture here until it ends.
        return cleaning || super.onTouchEvent(event);
    }

    private void updateTips() {
        TextView tips = tipsView();
        // The text is rebuilt even when hidden, so it is current when it appears.
        tips.setText(getResources().getString(R.string.trash_clean_size_tips,
                TextSanitizer.format(tipsSize)));
        // A zero size hides the tip even after a finished scan.
        tips.setVisibility(scanFinished && !cleaning && tipsSize > 0 ? View.VISIBLE : View.GONE);
    }

    private TextView tipsView() {
        // Looked up on every call. If no descendant has this id, the result is null and every
        // setter throws.
        return (TextView) findViewById(R.id.trash_clean_tips);
    }
}
