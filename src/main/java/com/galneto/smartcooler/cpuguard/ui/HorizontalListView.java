/*
 * Positions its items itself: every layout pass and every finger move rebuild the child list by
 * walking all adapter positions from 0, measuring each item and adding only those that overlap the
 * view. scrollX is the only scroll state; touch moves change it and layoutItems clamps it. Both
 * the observer and setAdapter empty the view cache, so changed data gets fresh views.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its items out left to right and scrolls sideways. Only the items in view
 * are children, the first of them at getFirstVisiblePosition(). Each item keeps its view until
 * the data changes, so what is set on a child stays across layouts.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels the content is shifted left; never negative, and layoutItems keeps it at most the
     * total width minus the view width.
     */
    private int scrollX;
    private int firstPosition;
    private float lastTouchX;
    /** The item views made so far, by position; kept until the data changes. */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemViews.clear();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            itemViews.clear();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        itemViews.clear();
        scrollX = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        // With no visible children this gives -1, because layoutItems resets firstPosition to 0.
        return firstPosition + getChildCount() - 1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutItems();
    }

    private void layoutItems() {
        // Children are removed without a new layout request; their views stay cached in itemViews
        // and are added back below if still in view.
        removeAllViewsInLayout();
        firstPosition = 0;
        if (adapter == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int x = -scrollX;
        int total = 0;
        // Every item is measured, off-screen ones too, because the total width sets the scroll
        // limit.
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = itemViews.get(i);
            if (child == null) {
                child = adapter.getView(i, null, this);
                itemViews.put(i, child);
            }
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // The width spec is unbounded, so a WRAP_CONTENT item takes its natural width; the
            // height spec is exact, so the default MATCH_PARENT fills the view's height.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED), 0, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, lp.height));
            int w = child.getMeasuredWidth();
            // Added only if part of it lies within 0..width. E.g. width 300, items 100 wide,
            // scrollX 150: item 0 spans -150..-50 and is skipped, item 1 at -50..50 becomes
            // firstPosition, items 1 to 4 become children, and item 5 starts at 350 and does not.
            if (x + w > 0 && x < width) {
                if (getChildCount() == 0) {
                    firstPosition = i;
                }
                addViewInLayout(child, -1, lp, true);
                child.layout(x, 0, x + w, child.getMeasuredHeight());
            }
            x += w;
            total += w;
        }
        // The furthest scroll that still fills the view, or 0 when the items are narrower than it;
        // e.g. 5 items of 100 in a width of 300 give 200.
        int max = Math.max(0, total - width);
        if (scrollX > max) {
            scrollX = max;
            // A second pass with the clamped value; there scrollX is at most max, so it does not
            // recurse again.
            layoutItems();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left lowers the finger's x, so scrollX grows and the items follow the
                // finger; e.g. lastTouchX 200 and x 180 add 20. The lower bound is kept here and
                // the upper bound in layoutItems.
                scrollX = Math.max(0, scrollX + (int) (lastTouchX - event.getX()));
                lastTouchX = event.getX();
                layoutItems();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
