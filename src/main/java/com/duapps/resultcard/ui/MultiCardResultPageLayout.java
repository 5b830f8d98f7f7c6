/*
 * Hosts the multi-card result page: a spring-rope intro, then a list of cards that animate in,
 * followed by a header animation and a downward slide hint. The constructor inflates the layout
 * into this view, and onFinishInflate finds the children, attaches an invisible list header and
 * sets up a one-time scroll report. setSceneType must come before showCards, because loadCards
 * reads sceneType when fetching cards. showCards builds the CardPosition adapter and runs a 200 ms
 * animation that moves the spring view into place by shrinking its top margin. When that ends, it
 * sets the adapter and plays the card animation; the end of that animation starts the header
 * animation and then the arrow.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.CardReporter;
import com.duapps.resultcard.anim.CardAnimHelper;
import com.duapps.resultcard.card.BaseCard;
import com.duapps.scene.R;
import com.duapps.utils.Analytics;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.util.List;

/**
 * 多个卡片的展示页面布局
 * 包括出来动画效果以及内部的listview
 */
public class MultiCardResultPageLayout extends RelativeLayout {
    /* 卡片列表区域view */
    protected ViewGroup cardArea;

    /* 卡片列表滚动使用的listview */
    private ListView cardListView;

    /* 自定义绳子动画效果的view */
    protected SpringRopeView springView;

    /* 用于列表渲染及更新的适配器 */
    protected CardPosition cardAdapter;

    /**
     * Children of headerView; setHeaderChildViewInvisible hides them before the header animation
     * plays them.
     */
    private ImageView headerPortrait;
    private TextView headerTitle;

    private Context context;
    /**
     * Kept in a field because the runnable posted when the intro ends reads it after showCards has
     * returned.
     */
    private CardAnimCallback animCallback;

    /**
     * Ensures the scroll event is reported at most once per layout instance.
     */
    private boolean hasScrolled;

    private ValueAnimator animator;

    /* 列表中卡片需要的现实场景类型,需要影响到卡片的加载逻辑 */
    private String sceneType;

    /**
     * List header, inflated without a parent; it stays invisible until the card animation, which
     * receives it through CardAnimHelper.
     */
    private View headerView;

    private View slideArrow;

    /**
     * Shown during the intro and hidden by animCallback once the cards have finished animating.
     */
    private View fakeHeadView;

    public MultiCardResultPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Children are inflated here so that onFinishInflate, which runs after this view's own XML
        // has been inflated, can find them.
        inflate(context, R.layout.ds_result_card_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * 初始化所有view相关
     */
    private void initViews() {
        cardArea = (ViewGroup) findViewById(R.id.card_area);
        springView = (SpringRopeView) findViewById(R.id.spring);
        cardListView = (ListView) findViewById(R.id.card_list_view);
        cardListView.setVerticalFadingEdgeEnabled(false);
        cardListView.setFadingEdgeLength((int)getResources().getDimension(R.dimen.list_fading_edge));

        slideArrow=findViewById(R.id.slide_arrow);
        fakeHeadView = findViewById(R.id.fake_head_content);

        // Inflated with a null parent so the list can own it; addHeaderView runs here, well before
        // setAdapter, which older Android versions require.
        headerView = LayoutInflater.from(context).inflate(R.layout.ds_card_header, null);
        headerView.setVisibility(View.INVISIBLE);
        headerTitle = (TextView) headerView.findViewById(R.id.resultcard_header_title);
        headerPortrait = (ImageView) headerView.findViewById(R.id.resultcard_header_portrait);

        cardListView.addHeaderView(headerView);

        cardListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any touch scroll or fling counts.
                if(scrollState!=SCROLL_STATE_IDLE){
                    // Only the first non-idle state change sends the event; later scrolls are
                    // ignored.
                    if(!hasScrolled) {
                        hasScrolled = true;
                        Analytics.getInstance(context).reportEvent("ds_rpage_scroll", "scroll");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 需要外部接口初始化view以及内部卡片数据后就会直接展示出来所有卡片的动画效果
     */
    public void showCards(Activity activity) {
        Context appContext = activity.getApplicationContext();
        // The first-show time is stored only when none has been saved yet, which reads back as 0.
        if(CardReporter.getFirstShowTime(appContext)==0){
            CardReporter.saveFirstShowTime(appContext);
        }
        // Cards are loaded before the animation, so cardAdapter already exists when the intro
        // ends.
        loadCards(activity);
        springView.setVisibility(View.VISIBLE);
        fakeHeadView.setVisibility(View.VISIBLE);
        // The real header and its children start invisible while the fake head stands in during
        // the intro.
        headerView.setVisibility(View.INVISIBLE);
        setHeaderChildViewInvisible();
        // Only onAnimEnd does any work: it hides the fake head once the cards have finished their
        // entry animation.
        animCallback = new CardAnimCallback() {
            @Override
            public void onAnimStart() {

            }

            @Override
            public void onAnimEnd() {
                fakeHeadView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimRepeat() {

            }
        };

        // Runs from 1 to 0 over 200 ms; each frame sets the spring view's top margin to the value
        // times 2000 px, e.g. 0.5 gives 1000 px and the final 0 gives 0.
        animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Kept per listener so the rebound starts only once, on the first frame below 0.1 (a
            // margin under 200 px); frames above that drive setSpringPosition instead.
            private boolean springStarted = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percentage = (Float) animation.getAnimatedValue();
                setResultAreaTopMargin((int) (percentage * 2000));
                if (percentage < 0.1f) {
                    if (!springStarted) {
                        springView.startRebound();
                        springStarted = true;
                    }
                } else {
                    springView.setSpringPosition(percentage);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Posting defers adapter setup to a later pass of the UI message queue instead of
                // running it inside the animator callback.
                cardArea.post(new Runnable() {
                    @Override
                    public void run() {
                        setCardAdapterWithAnim(cardAdapter, animCallback);
                    }
                });

            }
        });
        animator.start();

        // When the rebound ends, the spring view is taken out of the layout and the card area is
        // shown; this is the only place in this class that makes cardArea visible.
        springView.setSpringListener(new SpringRopeView.SpringListener() {

            @Override
            public void onSpringEnd() {
                springView.clearAnimation();
                springView.setVisibility(View.GONE);
                cardArea.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadCards(Activity activity) {
        CardPage pageType = CardPage.INNER_MULTI;
        // The page type is always the inner multi page; sceneType stays null if setSceneType was
        // never called.
        List<BaseCard> cardsLoaded = ResultCardManager.getCards(pageType, sceneType);
        cardAdapter = new CardPosition(activity, cardListView, cardsLoaded,
                pageType, sceneType);
    }

    private void setResultAreaTopMargin(int topMargin) {
        if (springView != null) {
            // The cast requires the spring view's layout params to support margins.
            MarginLayoutParams layoutParams = (MarginLayoutParams) springView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            springView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 外部传入adapter以及动画按照滚动效果展示出来每个卡片
     */
    public void setCardAdapterWithAnim(CardPosition adapter, CardAnimCallback callback) {
        cardListView.setVerticalScrollBarEnabled(false);
        cardListView.setAdapter(adapter);
        final CardAnimCallback animatorCallback = callback;
        // Posting lets the list lay out rows from the new adapter before it is made visible and
        // animated.
        cardListView.post(new Runnable() {
            @Override
            public void run() {
                cardListView.setVisibility(VISIBLE);
                CardAnimHelper.playCardsAnim(cardListView, headerView, new CardAnimHelper.AnimListener() {
                    @Override
                    public void onAnimEnd() {
                        // 当最后的header以及第一个卡片完成弹动以后执行逻辑
                        cardListView.clearAnimation();
                        // The callback may be null when this method is called from outside, so
                        // each forwarded event is guarded.
                        if (animatorCallback != null) {
                            animatorCallback.onAnimEnd();
                        }

                        // The header animation starts after the callback, so the fake head is
                        // already hidden when the real header animates.
                        animateHeader();
                    }

                    @Override
                    public void onAnimStart() {
                        if (animatorCallback != null) {
                            animatorCallback.onAnimStart();
                        }
                    }

                    @Override
                    public void onAnimRepeat() {
                        if (animatorCallback != null) {
                            animatorCallback.onAnimRepeat();
                        }
                    }
                });
            }
        });

    }

    private void animateHeader() {
        // Animates portrait and title with a duration of 200, then shows the slide arrow when that
        // animation ends.
        CardAnimHelper.playHeaderAnim(context, headerPortrait, headerTitle, 200, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                MultiCardResultPageLayout.this.showSlideArrow();
            }
        });
    }

    /**
     * 显示向下滑动的引导
     */
    public void showSlideArrow() {
        slideArrow.setVisibility(VISIBLE);
        CardAnimHelper.playArrowAnim(context, slideArrow);

    }

    public void setHeaderChildViewInvisible() {
        if (headerPortrait != null) {
            headerPortrait.setVisibility(View.INVISIBLE);
        }
        if (headerTitle != null) {
            headerTitle.setVisibility(View.INVISIBLE);
        }
    }

    public void pauseCards(){
        // Before showCards the adapter is null, and pauseCards and resumeCards do nothing.
        if(cardAdapter!=null){
            cardAdapter.pause();
        }
    }

    public void resumeCards(){
        if(cardAdapter!=null){
            cardAdapter.resume();
        }
    }

    public boolean isCardAreaShown() {
        // isShown also requires every ancestor to be visible, so this stays false during the intro
        // until onSpringEnd shows the card area.
        return cardArea != null && cardArea.isShown();
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    /**
     * 卡片展示的动画回调
     */
    public interface CardAnimCallback {
        /**
         * Events are forwarded from CardAnimHelper's card animation listener in
         * setCardAdapterWithAnim.
         */
        void onAnimStart();

        void onAnimRepeat();

        void onAnimEnd();
    }
}
