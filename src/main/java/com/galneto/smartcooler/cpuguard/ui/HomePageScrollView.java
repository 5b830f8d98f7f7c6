/*
 * A ScrollView that passes each change of its scroll position to one optional listener, with the
 * new and previous horizontal and vertical offsets, after the base class has handled the change.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 主页使用的滚动器，可以监听滚动距离等信息
 */

public class HomePageScrollView extends ScrollView {
    private OnScrollListener scrollListener;

    public interface OnScrollListener {
        void onScroll(int left, int top, int oldLeft, int oldTop);
    }

    public HomePageScrollView(Context context) {
        super(context);
    }

    public HomePageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int leftScrollX, int topScrollY, int oldLeftScrollX, int oldTopScrollY) {
        super.onScrollChanged(leftScrollX, topScrollY, oldLeftScrollX, oldTopScrollY);
        // With no listener set, scrolling still works and only the callback is skipped; each
        // setOnScrollListener call replaces the previous listener.
        if (scrollListener != null) {
            scrollListener.onScroll(leftScrollX, topScrollY, oldLeftScrollX, oldTopScrollY);
        }
    }
}
