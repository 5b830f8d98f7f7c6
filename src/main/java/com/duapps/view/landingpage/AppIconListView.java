/*
 * A LinearLayout that shows a grid of app icons and plays a staggered layout animation over them.
 * init inflates the layout into this view and prepares the animation, and onFinishInflate finds
 * the grid and reads the icon size. setAppsIcons fills the grid through the inner adapter, and
 * startIconAnimation starts the animation after a delay. The grid and icon size exist only after
 * onFinishInflate, so both public methods need it to have run first.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duapps.scene.R;
import com.duapps.scene.apps.AppInfo;

import java.util.List;

public class AppIconListView extends LinearLayout {
    /**ICON演出**/
    private GridView gridView;
    /**
     * Loaded in init with fillAfter set, so each icon keeps the animation's final state instead of
     * snapping back.
     */
    private Animation animation;
    private LayoutAnimationController layoutAnimation;
    /**
     * Pixel size used for both the width and the height of every icon cell.
     */
    private int iconSize;
    /**
     * Holds getContext(); the adapter uses it to create ImageViews.
     */
    private Context context;

    private List<AppInfo> apps;
    private AppIconAdapter adapter;

    public AppIconListView(Context context) {
        super(context);
        init();
    }

    public AppIconListView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init();
    }

    private void init() {
        context = getContext();
        // Inflating with this view as the root attaches the layout's views as children here.
        inflate(getContext(), R.layout.ds_appicon_layout, this);

        animation = AnimationUtils.loadAnimation(context, R.anim.appicon_out_anim);
        animation.setFillAfter(true);

        layoutAnimation = new LayoutAnimationController(animation);
        layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // The delay is a fraction of the animation duration, so each child starts 0.4 durations
        // after the one before it, in list order.
        layoutAnimation.setDelay(0.4f);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        gridView = (GridView) findViewById(R.id.appicon_grid);
        iconSize = getResources().getDimensionPixelOffset(R.dimen.runapp_iconshow_size);
    }

    /**
     * 执行IconGrid演出
     */
    public void startIconAnimation(Animation.AnimationListener listener) {
        gridView.setLayoutAnimation(layoutAnimation);
        // The listener receives the layout animation's start, repeat and end callbacks.
        gridView.setLayoutAnimationListener(listener);
        // The start is deferred by 1500 ms, and each call posts another runnable, so repeated
        // calls restart the animation again later.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.startLayoutAnimation();
            }
        }, 1500L);
    }

    /**
     * 设置加速APP图标
     */
    public void setAppsIcons(List<AppInfo> apps) {
        this.apps = apps;
        // A new adapter is made on each call and holds the same list reference, not a copy; a null
        // list would fail in getCount.
        adapter = new AppIconAdapter(this.apps);
        gridView.setAdapter(adapter);
    }

    class AppIconAdapter extends BaseAdapter {
        private List<AppInfo> apps;

        public AppIconAdapter(List<AppInfo> list) {
            apps = list;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView icon;
            // A recycled view is cast straight to ImageView, which holds because this adapter only
            // ever returns ImageViews.
            if (convertView == null) {
                icon = new ImageView(context);
                icon.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
            } else {
                icon = (ImageView)convertView;
            }
            // Only the icon drawable of each AppInfo is shown.
            icon.setImageDrawable(apps.get(position).icon);

            return icon;
        }
    }
}
