/*
 * Shows either a storage-permission guide or, straight away, an animated result card. onCreate
 * runs initData and then initViews. A subclass then calls checkStoragePermission, which shows the
 * guide on Android M and later when write-storage access is missing and the guide is due, and
 * shows the result card otherwise. The guide's button, a key press while the guide is up, and the
 * return from app settings all lead to showResultCard. That method runs a 200 ms collapse that
 * lifts and rebounds the spring rope, builds the result page when the collapse starts and shows it
 * when it ends. Both the guide and the card call setupCardContent, setupViews and onCardReady in
 * that order first.
 */
package com.galneto.cleanmaster;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galneto.cleanmaster.util.AnimationHelper;
import com.galneto.cleanmaster.util.PermissionUtil;
import com.galneto.cleanmaster.util.PrefsStore;
import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.util.ActivityUtils;
import com.galneto.smartcooler.util.StatsReporter;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.ui.ResultCardManager;
import com.duapps.resultcard.ui.ResultPage;
import com.duapps.resultcard.ui.SpringRopeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSpringCardActivity extends BaseActivity {

    protected SpringRopeView springRope;
    protected View headTitle;

    private View header;
    protected FrameLayout cardArea;
    private View guideView;

    protected long startTime = 0;

    /*
     * 绘制收拢动画
     */
    private ValueAnimator collapseAnimator;

    /**
     * Becomes true once the result page has been built at the start of the collapse animation.
     */
    protected boolean resultShown;

    protected long resultShowTime;

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 卡片内容设置
     */
    protected abstract void setupCardContent();

    /**
     * 初始化界面
     */
    protected abstract void setupViews();

    /**
     * 卡片的小标题
     */
    protected abstract String getCardSubtitle();


    /**
     * 卡片的大标题
     */
    protected abstract String getCardTitle();

    /**
     * Hook run after setupCardContent and setupViews, on both the guide path and the result-card
     * path; empty by default.
     */
    protected void onCardReady() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData runs before initViews, so the layout holding R.id.spring, R.id.head_title and
        // R.id.card_area must be set by then, in super.onCreate or initData, or the lookups return
        // null.
        initData(savedInstanceState);
        initViews();

        ResultCardManager.refreshCardAd(this, CardPage.OUTER_FUNC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A collapse still running is stopped without its end callback, which would touch the
        // views and result page of this destroyed activity.
        if (collapseAnimator != null) {
            collapseAnimator.removeAllListeners();
            collapseAnimator.cancel();
        }
    }

    /**
     * 需要时提示用户写外存权限，否则直接显示结果卡片
     */
    protected void checkStoragePermission(){
        // The guide's preference flags are written only after showPermissionGuide returns, so the
        // guide still reads the first-time flag as true on its first showing.
        if (needsPermissionGuide()) {
            showPermissionGuide();
            PrefsStore.setPermissionFirstTime(this, false);
            PrefsStore.setPermissionGuildPage(this, true);
        }else{
            showResultCard();
        }
    }

    private boolean needsPermissionGuide() {
        // True only when all three hold: API 23 or later, the guide is due (first time, or the
        // inherited permissionDenied flag is set), and write-storage access is not granted. On API
        // 22, for example, it is false and the card is shown at once.
        boolean osFeasible = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            osFeasible = true;
        }
        boolean hostEnabled = PrefsStore.isPermissionFirstTime(this) || BaseSpringCardActivity.permissionDenied;
        boolean permissionGranted = PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return osFeasible && hostEnabled && !permissionGranted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for REQUEST_APP_SETTINGS goes on to the result card, whatever resultCode is.
        // The permission is not checked again here.
        if(requestCode == REQUEST_APP_SETTINGS){
                showResultCard();
        }
    }

    /**
     * 显示权限引导提示界面
     */
    private void showPermissionGuide() {
        // Same setup sequence as showResultCard; the guide then replaces whatever cardArea holds.
        setupCardContent();
        setupViews();
        onCardReady();
        headTitle.setVisibility(View.VISIBLE);

        cardArea.removeAllViews();
        cardArea.addView(guideView);
        cardArea.setVisibility(View.VISIBLE);

        final LinearLayout guildLin = (LinearLayout) guideView.findViewById(R.id.permission_guild_lin);
        final LinearLayout headLayout = (LinearLayout) guideView.findViewById(R.id.permission_head_lin);
        Button btnGuild = (Button)guideView.findViewById(R.id.permission_guild_btn);
        // The guide block is measured with no constraints because it may not be laid out yet. It
        // then gets a 400 ms translate animator whose vertical range runs from that measured
        // height to 0.
        AnimatorSet guildSet = AnimationHelper.createTranslateAnimator(guildLin, 0, 0, measureHeight(guildLin), 0, new LinearInterpolator(), 400);
        guildSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                // Each view is made visible only when its animation actually starts, which is
                // after the set's 100 ms delay.
                guildLin.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) {
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        Animator headSet = AnimationHelper.createAlphaAnimator(400, 0, 1, headLayout, new LinearInterpolator());
        headSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                headLayout.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) {
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.setStartDelay(100);
        set.playTogether(guildSet, headSet);
        set.start();

        btnGuild.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                reportGuideClick(1);
                // Once the permission was denied or blocked, the in-app request is skipped and the
                // app settings screen is opened. For certain manufacturer names the help screen is
                // started right away. For the rest, showGuideOnStop defers it to onStop, which
                // runs once settings covers this activity.
                if (BaseActivity.permissionDenied || BaseActivity.permissionBlocked) {
                    openAppSettings();
                    String manufacturer = android.os.Build.MANUFACTURER;
                    if (!TextUtils.isEmpty(manufacturer) && manufacturer.toUpperCase().contains("OPPO")
                                    || "VIVO".equals(manufacturer.toUpperCase())) {
                        PermissionGuideActivity.start(BaseSpringCardActivity.this);
                    } else {
                        showGuideOnStop = true;
                    }
                } else {
                    // All three callbacks lead to the result card, so the flow goes on whether
                    // access is granted or refused.
                    checkPermissions(requiredPermissions, new PermissionListener() {
                        @Override
                        public void onComplete() {
                            showResultCard();
                        }

                        @Override
                        public void onGranted(List<String> permissions) {
                            showResultCard();
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            showResultCard();
                        }
                    });
                }
            }
        });

        // A first showing reports 1, later showings report 2.
        if (PrefsStore.isPermissionFirstTime(this)) {
            reportGuideShown(1);
        } else {
            reportGuideShown(2);
        }
    }

    /**
     * Sends the state under the event key it shares with reportGuideClick; a JSONException is
     * caught and that report is dropped.
     */
    private void reportGuideShown(int state) {
        try {
            JSONObject data = new JSONObject();
            data.put("pgvss", state);
            StatsReporter.reportJson("pgvk", data);
        } catch (JSONException e) {
        }
    }

    /**
     * Click values are 1 for the guide button and 2 for a back press while the guide is visible.
     */
    private void reportGuideClick(int btn) {
        try {
            JSONObject data = new JSONObject();
            data.put("pgvc", btn);
            StatsReporter.reportJson("pgvk", data);
        } catch (JSONException e) {
        }
    }

    /**
     * Measures with UNSPECIFIED specs on both axes, so the view reports its natural height even
     * before layout.
     */
    private int measureHeight(View view){
        int measureSpecForMeasureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int measureSpecForMeasureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measureSpecForMeasureWidth, measureSpecForMeasureHeight);

        return view.getMeasuredHeight();
    }

    /**
     * 显示Result Card
     */
    private void showResultCard() {
        // Removes the guide view if it was shown, which also stops onKeyDown from routing keys
        // here again.
        cardArea.removeAllViews();

        setupCardContent();
        setupViews();
        onCardReady();

        headTitle.setVisibility(View.VISIBLE);
        // An earlier onSpringEnd may have hidden the rope, so it is shown again for each run.
        if (springRope.getVisibility() == View.GONE) {
            springRope.setVisibility(View.VISIBLE);
        }

        if (header.getVisibility() == View.VISIBLE) {
            header.setVisibility(View.INVISIBLE);
        }

        // start the collapse animation
        collapseAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        // The value falls from 1.0 to 0.0 over 200 ms and the top margin is value × 2000. The rope
        // therefore starts 2000 px down, sits at 1000 px when the value is 0.5, and stops being
        // moved once the value drops below 0.1.
        collapseAnimator.setDuration(200);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean toEnd = false;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // move the springRope up through its topMargin while collapsing
                setSpringTopMargin((int) (value * 2000));
                // Below 0.1 the rope is no longer positioned. startRebound is posted once, since
                // toEnd stops the later frames that stay under 0.1 from repeating it.
                if(value < 0.1f){
                    if(!toEnd) {
                        springRope.post(new Runnable() {
                            @Override public void run() {
                                springRope.startRebound();
                            }
                        });
                        toEnd = true;
                    }
                } else{
                    // From 1.0 down to 0.1 the rope's own spring position follows the same value
                    // as the margin.
                    springRope.setSpringPosition(value);
                }
            }
        });
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // If the activity is already finishing, no result page is built and resultShown
                // stays false.
                if (ActivityUtils.isFinished(BaseSpringCardActivity.this)) {
                    return;
                }
                // The page is built into R.id.card_area with the subclass's title and subtitle and
                // a solid blue icon. It is only displayed when the collapse ends.
                ResultPage.builder(BaseSpringCardActivity.this)
                        .setContainerId(R.id.card_area)
                        .setStyle(new ResultPage.StyleBuilder().setTitle(getCardTitle())
                                .setSubtitle(getCardSubtitle())
                                .setIconDrawable(new ColorDrawable(getResources().getColor(R.color.common_background_blue)))
                                .build())
                        .setProvider(new ResultPage.MetaDataProvider("m_func_cleaner",
                                CardPage.OUTER_FUNC))
                        .show();
                resultShown = true;
                onResultCardShown();
                StatsReporter.reportEvent("trpk", "rpfc");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the head title gives way to the card area, and the page built at the
                // start is shown.
                headTitle.setVisibility(View.GONE);
                cardArea.setVisibility(View.VISIBLE);
                ResultPage.show(BaseSpringCardActivity.this);
            }
        });
        collapseAnimator.start();

        // startRebound is posted only on a later frame, once the value drops below 0.1. So this
        // listener is in place before it can fire.
        springRope.setSpringListener(new SpringRopeView.SpringListener() {
            @Override
            public void onSpringEnd() {
                // After the rebound the rope is taken out of layout; the next showResultCard makes
                // it visible again.
                springRope.clearAnimation();
                springRope.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 结果卡片展示之后调用
     */
    private void onResultCardShown(){
    }


    private void initViews() {
        // Guide and header are inflated with the application context and no parent; the guide is
        // attached to cardArea only by showPermissionGuide.
        guideView = LayoutInflater.from(SmartCoolerApp.getInstance()).inflate(R.layout.trash_permission_guild_layout, null);
        header = LayoutInflater.from(SmartCoolerApp.getInstance()).inflate(R.layout.card_header, null);
        header.setVisibility(View.INVISIBLE);
        springRope = (SpringRopeView) findViewById(R.id.spring);

        headTitle = findViewById(R.id.head_title);
        cardArea = (FrameLayout) findViewById(R.id.card_area);
    }


    private void setSpringTopMargin(int margin) {
        if (springRope != null) {
            // The cast requires the rope's parent to give it margin layout params; setLayoutParams
            // makes the new margin take effect in the next layout.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) springRope.getLayoutParams();
            params.topMargin = margin;
            springRope.setLayoutParams(params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the guide is a child of cardArea, any key is consumed and moves on to the result
        // card, but only a back press with the guide visible is reported as click 2. Once
        // showResultCard clears cardArea, keys fall through to the superclass.
        int num = cardArea.getChildCount();

        for (int i = 0; i <= num; i++) {
            if (cardArea.getChildAt(i) == guideView) {
                if (keyCode == KeyEvent.KEYCODE_BACK && guideView.getVisibility() == View.VISIBLE) {
                    reportGuideClick(2);
                }
                showResultCard();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The guide button sets this flag when it opens app settings. The help screen starts once,
        // after settings covers this activity, and the flag is then reset.
        if (showGuideOnStop) {
            PermissionGuideActivity.start(this);
            showGuideOnStop = false;
        }
    }
}
