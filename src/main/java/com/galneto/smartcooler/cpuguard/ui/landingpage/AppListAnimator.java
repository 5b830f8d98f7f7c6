/*
 * Animates the landing page's horizontal app list. bindApps fills the list through the adapter and
 * hides the list and each laid-out child. animateIn then slides the children that fit on screen in
 * from the right, one after another, and reports one start and one end to the caller's listener.
 * createItemAnimators builds a shrink-and-spin set for the visible items. animateIn does nothing
 * unless bindApps has stored a non-empty list.
 */
package com.galneto.smartcooler.cpuguard.ui.landingpage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.cpuguard.CpuCoolManager.AppCpuInfo;
import com.galneto.smartcooler.cpuguard.ui.HorizontalListView;
import com.galneto.smartcooler.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class AppListAnimator {
    private LandingPageAdapter adapter;
    private HorizontalListView listView;
    /**
     * The last non-empty list passed to bindApps; animateIn returns at once while it is null or
     * empty.
     */
    private List<AppCpuInfo> apps;
    private boolean animationStarted = false;


    public AppListAnimator(Activity activity) {
        adapter = new LandingPageAdapter(activity);

        // The item size reported by the adapter; when it is 0 the list keeps its layout height.
        int height = adapter.getItemSize();
        listView = (HorizontalListView) activity.findViewById(R.id.applist);

        // set list view height manually
        if (height != 0) {
            listView.getLayoutParams().height = height;
        }
    }

    public void bindApps(final List<AppCpuInfo> applist) {
        // A null or empty list is ignored, and any previously bound apps stay in place.
        if (ActivityUtils.isEmpty(applist)) {
            return;
        }

        this.apps = applist;

        listView.setVisibility(View.INVISIBLE);
        adapter.setItems(apps);
        listView.setAdapter(adapter);
        // Children exist only after the adapter's items are laid out, so hiding them is posted to
        // run after that pass; each child is shown again when its own slide-in starts.
        listView.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listView.getChildCount(); i++) {
                    listView.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    public void animateIn(final Animator.AnimatorListener listener) {
        // With no bound apps the listener is never called.
        if (ActivityUtils.isEmpty(apps)) {
            return;
        }

        listView.post(new Runnable() {

            @Override
            public void run() {

                // When nothing is laid out, the list is shown at once and the listener gets an end
                // event with a null animator.
                if (listView.getChildCount() == 0) {
                    listView.setVisibility(View.VISIBLE);
                    if (null != listener) {
                        listener.onAnimationEnd(null);
                    }
                    return;
                }

                int listWidth = listView.getWidth();
                int itemWidth = listView.getChildAt(0).getWidth();
                // One more than the number of whole items that fit, to cover a partly visible one.
                // For example, width 1000 and item width 300 give 1000 / 300 + 1 = 4, so with 6
                // children only 4 are animated.
                int visibleItemCount = listWidth / itemWidth + 1;

                final int animatedCount = visibleItemCount < listView.getChildCount() ? visibleItemCount
                        : listView.getChildCount();

                listView.setVisibility(View.VISIBLE);
                for (int i = 0; i < animatedCount; i++) {
                    final View child = listView.getChildAt(i);
                    // Child i starts (visibleItemCount - i) item widths to the right and slides to
                    // 0; with the numbers above, child 0 starts at 1200 px and child 3 at 300 px.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(
                            child,
                            "translationX",
                            (visibleItemCount - i) * itemWidth,
                            0);

                    final int index = i;
                    final int count = animatedCount;

                    anim.setInterpolator(new DecelerateInterpolator(10f));
                    // Only the first child reports start to the caller and only the last reports
                    // end; repeat and cancel are passed on from every child.
                    anim.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            child.setVisibility(View.VISIBLE);

                            if (index == 0) {
                                if(null != listener) {
                                    listener.onAnimationStart(animation);
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            if(null != listener) {
                                listener.onAnimationRepeat(animation);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The last child has the longest delay and the same 3000 ms duration,
                            // so its end marks the end of the whole entrance.
                            if (index == count - 1) {
                                if(null != listener) {
                                    listener.onAnimationEnd(animation);
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if(null != listener) {
                                listener.onAnimationCancel(animation);
                            }
                        }
                    });
                    anim.setDuration(3000);
                    anim.setStartDelay(i * 100);
                    anim.start();
                }
            }
        });

    }


    /**
     * Returns, unstarted, four 150 ms animators per visible position: scaleX and scaleY from 1 to
     * 0, a 720 degree turn, and alpha from 0 to 1.
     */
    public ArrayList<Animator> createItemAnimators() {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        ArrayList<Animator> animatorList = new ArrayList<>();
        int index = 1;
        for (int i = first; i <= last; i++) {
            View child = listView.getChildAt(i - first);

            ObjectAnimator anim = ObjectAnimator.ofFloat(child, "scaleX", 1, 0);
            anim.setDuration(150);
            // All four animators of an item share the delay 20 * position * index, with index
            // counting from 1. Positions 2, 3 and 4 get 40, 120 and 240 ms, so the gaps widen
            // along the row.
            anim.setStartDelay(20 * i * index);
            animatorList.add(anim);

            anim = ObjectAnimator.ofFloat(child, "scaleY", 1, 0);
            anim.setDuration(150);
            anim.setStartDelay(20 * i * index);
            animatorList.add(anim);

            anim = ObjectAnimator.ofFloat(child, "rotation", 0, 720);
            anim.setDuration(150);
            anim.setStartDelay(20 * i * index);
            animatorList.add(anim);

            anim = ObjectAnimator.ofFloat(child, "alpha", 0, 1);
            anim.setDuration(150);
            anim.setStartDelay(20 * i * index);
            animatorList.add(anim);

            index++;
        }

        return animatorList;
    }

}
