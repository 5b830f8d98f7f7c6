/*
 * Runs the memory-boost screen: it asks the presenter whether a clean ran recently and either
 * starts cleaning or goes straight to an idle panel scan. The presenter's list result drives
 * onItemsUpdated, which counts up and slides in the process list and sets listDone, while
 * onValueChanged sets the total and scanDone. A tap on the panel or bottom button turns their
 * clickability off, and startBoost runs from whichever of onClick, the list animation end or
 * onValueChanged comes last. When the panel reports completion, flipToList and playScaleAnimations
 * lead to showResult, which hands off to the activity once, and then resetViews restores the
 * layout.
 */
package com.galneto.ramcleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneto.ramcleaner.common.ui.FontTextView;
import com.galneto.ramcleaner.common.ui.FontTypefaceCache;
import com.galneto.ramcleaner.cleaner.MemoryCleanView;
import com.galneto.ramcleaner.cleaner.MemoryCleanPresenter;
import com.galneto.ramcleaner.util.CollectionUtils;
import com.galneto.ramcleaner.util.MemoryFormatter;
import com.galneto.ramcleaner.process.ProcessItem;
import com.galneto.ramcleaner.process.RunningProcessHelper;
import com.galneto.ramcleaner.view.InstruPanelContract;
import com.galneto.ramcleaner.view.IntValueCallback;
import com.galneto.ramcleaner.view.ListResultCallback;
import com.galneto.ramcleaner.view.NewInstruPanelView;
import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.util.StatsReporter;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.ui.ResultCardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the click target for the panel and bottom button, the item listener for
 * the adapter, and the receiver of value and list results.
 */
public class BoostFragment extends Fragment implements View.OnClickListener, RamAppAdapter.ItemClickListener, IntValueCallback, ListResultCallback<ProcessItem> {

    private NewInstruPanelView instruPanel;
    private View cupIcon;
    private View linearGroup;
    private View blueCard;
    private View greyCard;
    private TextView bottomButton;
    private FontTextView appNumText;
    private AnimatorSet animatorSet;
    private RecyclerView appList;
    private LinearLayoutManager layoutManager;
    private RamAppAdapter appAdapter;
    private TextView boostHintText;

    private View rootView;
    private ArrayList<View> cardViews = new ArrayList<View>();
    /**
     * Set when a clean ran recently or the process list came back empty; it picks card text
     * visibility when the boost ends and is passed to the result screen.
     */
    private boolean noBoostNeeded = false;
    /**
     * Set in onValueChanged; startBoost needs it together with listDone.
     */
    private boolean scanDone = false;
    /**
     * Set when the list slide-in ends, or at once when the list laid out no children.
     */
    private boolean listDone = false;
    /**
     * Created in onCreateView and released in onDestroyView, so a new presenter exists for each
     * created view.
     */
    MemoryCleanView presenter = null;
    /**
     * When non-null it is hidden in onViewCreated and keeps showResult from asking the activity
     * for another result screen.
     */
    BoostResultFragment resultFragment = null;
    /**
     * True from startBoost until showResult; onDestroyView reads it to decide whether a pending ad
     * must be dropped.
     */
    private boolean boosting = false;
    private View titleView;

    public boolean isBoosting() {
        return boosting;
    }


    /**
     * Both completion paths end in flipToList; after a boost the card texts come back unless there
     * was nothing to boost, and the idle hint is hidden.
     */
    private InstruPanelContract.CompletionListener panelListener = new InstruPanelContract.CompletionListener() {
        @Override
        public void onScanFinished() {
            flipToList();
        }

        @Override
        public void onBoostFinished() {
            for (View v : cardViews) {
                v.setVisibility(noBoostNeeded ? View.INVISIBLE : View.VISIBLE);
            }

            boostHintText.setVisibility(View.GONE);
            flipToList();
        }
    };
    /**
     * Set on the first showResult call and never cleared, so the result hand-off, ad and event
     * happen at most once per fragment instance.
     */
    private boolean resultPending;

    public static BoostFragment newInstance() {
        return new BoostFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a RamCleanerActivity; any other activity makes this cast throw
        // ClassCastException.
        this.activity = (RamCleanerActivity) activity;
    }

    private RamCleanerActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view kept from an earlier call is detached from its old parent before a new one
        // is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        rootView = inflater.inflate(R.layout.ram_cleaner_fragment_boost_main, container, false);
        instruPanel = (NewInstruPanelView) rootView.findViewById(R.id.instru_panel);
        instruPanel.setOnClickListener(this);
        instruPanel.setCompletionListener(panelListener);

        cupIcon = rootView.findViewById(R.id.iv_cup);
        linearGroup = rootView.findViewById(R.id.linear_group);
        blueCard = rootView.findViewById(R.id.cv_blue);
        greyCard = rootView.findViewById(R.id.cv_grey);
        bottomButton = (TextView) rootView.findViewById(R.id.bottom_button);
        appNumText = (FontTextView) rootView.findViewById(R.id.ftv_app_nums);
        appNumText.setFontType(FontTypefaceCache.TYPE_MEDIUM);

        // Cleared first so a repeated onCreateView does not keep views from an old layout; these
        // four views fade out together during the boost and come back in resetViews.
        cardViews.clear();
        cardViews.add(rootView.findViewById(R.id.ftv_app_nums));
        cardViews.add(rootView.findViewById(R.id.ftv_boost_hint));
        cardViews.add(rootView.findViewById(R.id.ftv_sign_apps));
        cardViews.add(bottomButton);
        bottomButton.setOnClickListener(this);
        boostHintText = (TextView) rootView
                .findViewById(R.id.ftv_boost_txt);
        appList = (RecyclerView) rootView.findViewById(R.id.applist);

        presenter = new MemoryCleanPresenter(activity, this,
                this);

        appAdapter = new RamAppAdapter(getActivity());
        appAdapter.setOnItemClickListener(this);
        // Horizontal layout; animateAppList and createItemAnimators depend on it by sliding items
        // along X and walking visible positions.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        appList.setLayoutManager(layoutManager);
        appList.setAdapter(appAdapter);

        // The title id comes from a different resource package; its click listener, set in
        // onActivityCreated, finishes the activity.
        titleView = rootView.findViewById(com.d.canon.R.id.title);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity.currentFragment instanceof BoostResultFragment) {
            return;
        }
    }

    private void resetState() {
    }

    /**
     * Used when there is nothing to clean: the panel's quick boost starts 200 ms later, posted on
     * the panel so it runs on the UI thread.
     */
    private void startPanelScan() {
        resetState();
        instruPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                instruPanel.startQuickBoost();
            }
        }, 200);

    }

    /**
     * The card texts fade from alpha 1 to 0 over 400 ms and are then made INVISIBLE. In parallel
     * the item animators run in a set whose setDuration of 500 ms replaces every child's own
     * duration while their start delays stay. The set starts after 200 ms, and its start callback
     * begins the panel's boost animation.
     */
    private void runBoostAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (View v : cardViews) {
                    v.setAlpha((Float) animation.getAnimatedValue());
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                for (View v : cardViews) {
                    v.setVisibility(View.INVISIBLE);
                }

            }
        });
        valueAnimator.setDuration(400);
        valueAnimator.start();

        animatorSet = new AnimatorSet();

        ArrayList<Animator> animators = new ArrayList<Animator>();
        animators.addAll(createItemAnimators());

        animatorSet.playTogether(animators);
        animatorSet.setDuration(500);
        animatorSet.setStartDelay(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                instruPanel.startBoost();
            }
        });
        animatorSet.start();
    }


    /**
     * A running item animator set is cancelled so it stops driving list views once the fragment
     * leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    /**
     * Toggles the item's selection and swaps the checkbox drawable straight on the tapped row
     * view, without rebinding the adapter.
     */
    @Override
    public void onItemClick(View view, ProcessItem item, int position) {

        ImageView checkedView = (ImageView) view
                .findViewById(R.id.is_checked);

        item.selected = !item.selected;
        if (item.selected) {
            checkedView.setImageResource(R.drawable.ram_cleaner_select);
        } else {
            checkedView
                    .setImageResource(R.drawable.ram_cleaner_unselect);
        }

        // selectedSize is kept in the same units as memorySize. A deselected item is also recorded
        // in appItems, at most once.
        if (item.selected) {
            selectedSize += item.memorySize;
        } else {
            // 移出
            selectedSize -= item.memorySize;
            if (appItems != null && !appItems.contains(item)) {
                appItems.add(item);
            }
        }

        // With no selected items the total is forced to 0 and the button shows the "none" text;
        // otherwise the label updates only while the total is positive. Example: items of 120 and
        // 80 give 200, and deselecting the 120 one leaves 80 on the label.
        if (CollectionUtils.isEmpty(appAdapter.getSelectedItems())) {
            selectedSize = 0;
            bottomButton.setText(getResources().getString(
                    R.string.boosted_none));
        } else if (selectedSize > 0) {
            // 有选中的
            String boostStr = MemoryFormatter
                    .format(selectedSize, true);
            bottomButton.setText(Html.fromHtml(getResources().getString(
                    R.string.boosted, boostStr)));
        }
    }

    /**
     * The blue card scales from 1 to 5 about its center over 500 ms. The grey card grows from 0.01
     * to 5 over 400 ms after a 200 ms offset. When the grey card starts, the blue card is made
     * visible; when it ends, showResult runs and resetViews is posted so it runs on a later
     * UI-thread pass.
     */
    void playScaleAnimations() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 5f, 1f, 5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        blueCard.startAnimation(scaleAnimation);
        blueCard.setVisibility(View.VISIBLE);

        scaleAnimation = new ScaleAnimation(0.01f, 5f, 0.01f, 5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        scaleAnimation.setStartOffset(200);
        greyCard.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new NoOpAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                blueCard.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                showResult();

                blueCard.post(new Runnable() {
                    @Override
                    public void run() {
                        resetViews();
                    }
                });
            }
        });

    }


    /**
     * Because && binds tighter than ||, the first check reads as (activity non-null and finishing)
     * or detached. Past both guards it dismisses the activity's dialog, opens the result screen
     * with the no-boost flag and the total, shows the full-screen ad and reports a stats event.
     */
    public void showResult() {
        if (activity != null && activity.isFinishing() || isDetached()) {
            return;
        }


        if (resultPending) {
            return;
        }
        resultPending = true;
        boosting = false;
        activity.dismissDialog();

        if (resultFragment == null) {
            activity.showResultFragment(noBoostNeeded, selectedSize);
        }
        com.duapps.procfull.ProcFullAdController.getInstance().showAd();
        StatsReporter.reportEvent("trpk", "rpfb");
    }

    /**
     * Guard for callbacks that may arrive late: no activity, a finishing activity, detached, or
     * not added.
     */
    private boolean isUnavailable() {
        return activity == null || activity.isFinishing() || isDetached() || !isAdded();
    }

    /**
     * Empty Animation.AnimationListener so anonymous subclasses override only the callbacks they
     * need.
     */
    static class NoOpAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Undoes the flip and fade state: the group is visible, unrotated and opaque, the cup and both
     * cards are hidden and unrotated, the card texts are visible and opaque, and the hint is GONE.
     */
    public void resetViews() {
        linearGroup.setVisibility(View.VISIBLE);
        linearGroup.setRotationY(0);
        linearGroup.setAlpha(1f);

        cupIcon.setVisibility(View.INVISIBLE);
        cupIcon.setRotationY(0);

        blueCard.setVisibility(View.INVISIBLE);
        greyCard.setVisibility(View.INVISIBLE);

        blueCard.setRotationY(0);
        greyCard.setRotationY(0);

        for (View v : cardViews) {
            v.setVisibility(View.VISIBLE);
            v.setAlpha(1f);
        }
        boostHintText.setVisibility(View.GONE);
    }

    /**
     * A result fragment kept from before is hidden before the screen chooses its path.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (resultFragment != null) {
            getFragmentManager().beginTransaction().hide(resultFragment).commit();
        }


        noBoostNeeded = presenter.isCleanedRecently();
        // Not cleaned recently: cleaning starts and the list arrives in onItemsUpdated. Otherwise
        // the count shows 0, the button is hidden, the hint is shown, the panel stops taking
        // clicks and the quick scan runs, whose finish flips to the result.
        if (!noBoostNeeded) {
            presenter.startCleaning();
        } else {
            appNumText.setText("0");
            bottomButton.setVisibility(View.INVISIBLE);
            boostHintText.setVisibility(View.VISIBLE);
            instruPanel.setClickable(false);
            startPanelScan();
        }

    }

    /**
     * The card group rotates from 0 to -150 degrees and fades out over 400 ms. At the same time
     * the cup and the blue card rotate from 180 to 0 and fade in. When the fade-in ends, the
     * group's rotation and visibility are restored and the scale step follows.
     */
    void flipToList() {

        if (isUnavailable()) {
            return;
        }

        DisplayMetrics displayMetrics;
        try {
            // Fragment.getResources throws IllegalStateException when not attached, so the
            // application's resources supply the metrics instead.
            displayMetrics = getResources().getDisplayMetrics();
        } catch (IllegalStateException e) {
            displayMetrics = SmartCoolerApp.getInstance().getResources().getDisplayMetrics();
        }
        float flipOutAngle = -150;
        // The camera distance grows with screen size to limit 3D distortion: density 3 and height
        // 1920 give 5760, so the distance is 23040.
        float scale = displayMetrics.density * displayMetrics.heightPixels;
        linearGroup.setCameraDistance(4 * scale);
        ObjectAnimator rotateUpAnimator = ObjectAnimator.ofFloat(linearGroup, "rotationY",
                0f, flipOutAngle);
        ObjectAnimator alphaOutAnimator = ObjectAnimator.ofFloat(linearGroup, "alpha", 1f, 0f);

        AnimatorSet outAnimator = new AnimatorSet();
        outAnimator.playTogether(rotateUpAnimator, alphaOutAnimator);
        outAnimator.setDuration(400);
        outAnimator.setStartDelay(0);
        outAnimator.start();


        ObjectAnimator rotateInAnimator = ObjectAnimator.ofFloat(cupIcon, "rotationY", 180f, 0f);
        ObjectAnimator alphaInAnimator = ObjectAnimator.ofFloat(cupIcon, "alpha", 0f, 1f);

        ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(blueCard, "rotationY", 180f, 0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(blueCard, "alpha", 0f, 1f);

        AnimatorSet inAnimator = new AnimatorSet();
        inAnimator.playTogether(rotateInAnimator, alphaInAnimator, alphaAnimator, flipAnimator);
        inAnimator.setDuration(400);
        inAnimator.setStartDelay(0);
        inAnimator.start();

        // Set right after the animators start, at alpha 0, so the cup and card do not show at full
        // opacity for a frame before the fade-in applies.
        cupIcon.setVisibility(View.VISIBLE);
        cupIcon.setAlpha(0);
        blueCard.setVisibility(View.VISIBLE);
        blueCard.setAlpha(0);

        inAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                linearGroup.setRotationY(0);
                linearGroup.setVisibility(View.VISIBLE);
                playScaleAnimations();
            }
        });

    }

    /**
     * The result-card ad is refreshed with one of two scenes depending on the activity's
     * fromNotify flag.
     */
    @Override
    public void onClick(View v) {

        int viewID = v.getId();
        if (viewID == R.id.bottom_button || viewID == R.id.instru_panel) {
            if (activity.fromNotify) {
                ResultCardManager.refreshCardAd(SmartCoolerApp.getInstance(), CardPage.OUTER_SCENE);
            } else {
                ResultCardManager.refreshCardAd(SmartCoolerApp.getInstance(), CardPage.OUTER_FUNC);
            }
            // The cleared clickability records that the user asked for a boost; the list and value
            // callbacks check it to start the boost themselves if they finish later.
            bottomButton.setClickable(false);
            instruPanel.setClickable(false);
            if (scanDone && listDone) {
                startBoost();
            }
            resetState();
        }
    }



    /**
     * Starts the animations and asks the presenter to clean the adapter's currently selected
     * items.
     */
    private void startBoost() {
        if (isDetached()) {
            return;
        }
        boosting = true;
        runBoostAnimation();
        presenter.cleanProcesses(appAdapter.getSelectedItems());
        // The full-screen ad shown when the cleaning ends is asked for as it starts.
        com.duapps.procfull.ProcFullAdController.getInstance().loadAd();

    }

    @Override
    public void onItemsUpdated(final List<ProcessItem> items, float maxValue, float selectedValue) {

        // An empty list counts as already clean: the auto-clean time is set to now and the screen
        // takes the same idle path as a recent clean.
        if (CollectionUtils.isEmpty(items)) {
            RunningProcessHelper.setLastAutoCleanTime(System.currentTimeMillis());
            noBoostNeeded = true;
            boostHintText.setVisibility(View.VISIBLE);
            bottomButton.setVisibility(View.INVISIBLE);
            appNumText.setText("0");

            instruPanel.setClickable(false);
            startPanelScan();
            return;
        }
        // The count climbs from 0 to the list size, for example 0 to 12 for 12 items, over the
        // panel's scan time. It and the list slide-in wait for the panel's ring banner time.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, items.size());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appNumText.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        valueAnimator.setDuration(instruPanel.getScanTime());
        valueAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        instruPanel.beginAnimation();

        instruPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                valueAnimator.start();
                animateAppList(items);
            }
        }, instruPanel.getRingBannerShowTime());

    }

    /**
     * The list is hidden while the adapter takes the items. The two posts run in order on the UI
     * thread: the first hides each laid-out child, and the second shows the list and slides the
     * children in.
     */
    private void animateAppList(List<ProcessItem> items) {

        appList.setVisibility(View.INVISIBLE);
        appAdapter.setItems(items);
        appList.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < appList.getChildCount(); i++) {
                    appList.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        });

        appList.post(new Runnable() {
            @Override
            public void run() {
                appList.setVisibility(View.VISIBLE);
                // No laid-out children although the adapter has items: there is nothing to
                // animate, so the list counts as done at once.
                if (appList.getChildCount() == 0 && appAdapter.getItemCount() > 0) {
                    listDone = true;
                    bottomButton.setEnabled(true);
                    if (scanDone && !bottomButton.isClickable()) {
                        startBoost();
                    }
                    return;
                }

                int listWidth = appList.getWidth();
                int itemWidth = appList.getChildAt(0).getWidth();
                // The visible count is estimated as whole items plus one: a 1080 px list with 240
                // px items gives 5. Then at most that many laid-out children are animated.
                int showItemCount = listWidth / itemWidth + 1;

                int maxDraw = showItemCount;
                if (showItemCount < appList.getChildCount()) {
                    maxDraw = showItemCount;
                } else {
                    maxDraw = appList.getChildCount();
                }

                for (int i = 0; i < maxDraw; i++) {
                    final View itemView = appList.getChildAt(i);
                    final int position = i;
                    final int count = maxDraw;
                    ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(itemView,
                            "translationX",
                            (float) ((showItemCount - i) * itemWidth), 0f);
                    translateAnimator.setInterpolator(new DecelerateInterpolator(10));

                    translateAnimator
                            .addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    itemView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Every item animator has the same 3000 ms duration and later
                                    // items start later, so the last index ends last and marks the
                                    // list done.
                                    if (position == count - 1) {
                                        listDone = true;
                                        bottomButton.setEnabled(true);

                                        if (scanDone && listDone && !bottomButton.isClickable()) {
                                            startBoost();
                                        }
                                    }

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });

                    translateAnimator.setDuration(3000);
                    translateAnimator.setStartDelay(i * 100);
                    translateAnimator.start();

                }
            }
        });


    }


    /**
     * Replaced by the value in onValueChanged, changed by item taps, and passed to the result
     * screen.
     */
    long selectedSize = 0;
    List<ProcessItem> appItems = new ArrayList<>();

    /**
     * Takes the scanned total as the boost size, updates the label, and marks the scan done.
     */
    @Override
    public void onValueChanged(int value) {

        if (isUnavailable()) {
            return;
        }

        selectedSize = value;
        String boostStr = MemoryFormatter.format(selectedSize, true);
        bottomButton.setText(Html.fromHtml(getResources().getString(
                R.string.boosted, boostStr)));

        scanDone = true;
        if (scanDone && listDone && !bottomButton.isClickable()) {
            startBoost();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (boosting) {
            // Left before the cleaning ended: an ad arriving now is not shown.
            com.duapps.procfull.ProcFullAdController.getInstance().markDismissed();
        }
        // The presenter is released on each view destruction, matching its creation in
        // onCreateView.
        presenter.release();
    }

    /**
     * For each visible row, the checkbox shrinks to zero scale with an alpha animation and the
     * icon shrinks while spinning a full turn. The size text is hidden when its animator starts.
     * Delays are position × 20 × a running index that steps once per row: rows 0, 1 and 2 start at
     * 0, 40 and 120 ms, and their size texts at 0, 60 and 160 ms.
     */
    public ArrayList<Animator> createItemAnimators() {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        ArrayList<Animator> animators = new ArrayList<>();
        int currentIndex = 1;

        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            View itemView = layoutManager.findViewByPosition(i);
            // Positions without a laid-out view return null and are skipped, and the running index
            // does not advance for them.
            if (itemView == null) {
                continue;
            }

            View checkedView = itemView.findViewById(R.id.is_checked);
            //选择框消失
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(checkedView, "scaleX", 1f, 0f);
            scaleXAnimator.setDuration(10);
            scaleXAnimator.setStartDelay(i * 20 * currentIndex);
            animators.add(scaleXAnimator);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(checkedView, "scaleY", 1f, 0f);
            scaleYAnimator.setDuration(10);
            scaleYAnimator.setStartDelay(i * 20 * currentIndex);
            animators.add(scaleYAnimator);

            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(checkedView, "alpha", 0f, 1f);
            fadeAnimator.setDuration(10);
            fadeAnimator.setStartDelay(i * 20 * currentIndex);
            animators.add(fadeAnimator);

            //图标旋转缩小消失
            View iconView = itemView.findViewById(R.id.app_icon);
            scaleXAnimator = ObjectAnimator.ofFloat(iconView, "scaleX", 1f, 0f);
            scaleXAnimator.setDuration(50);
            scaleXAnimator.setStartDelay(i * 20 * currentIndex);
            animators.add(scaleXAnimator);

            scaleYAnimator = ObjectAnimator.ofFloat(iconView, "scaleY", 1f, 0f);
            scaleYAnimator.setDuration(50);
            scaleYAnimator.setStartDelay(i * 20 * currentIndex);
            animators.add(scaleYAnimator);

            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 360f);
            rotationAnimator.setDuration(50);
            rotationAnimator.setStartDelay(i * 20 * currentIndex);
            animators.add(rotationAnimator);

            fadeAnimator = ObjectAnimator.ofFloat(iconView, "alpha", 0f, 1f);
            fadeAnimator.setDuration(50);
            fadeAnimator.setStartDelay(i * 20 * currentIndex);
            animators.add(fadeAnimator);

            currentIndex++;
            final View sizeView = itemView.findViewById(R.id.app_size);


            fadeAnimator = ObjectAnimator.ofFloat(sizeView, "alpha", 0f, 1f);
            fadeAnimator.setDuration(50);
            fadeAnimator.setStartDelay(i * 20 * currentIndex);
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    sizeView.setVisibility(View.INVISIBLE);
                }
            });
            animators.add(fadeAnimator);

        }
        return animators;
    }
}
