/*
 * Shows how many apps CoolerNotifier handed over and animates their icons through AppListAnimator.
 * onCreate binds the views and calls loadData, which consumes the static list into appList, so
 * each hand-over builds the page only once. The exit runs in steps. First the red icon, count,
 * description and button fade over 1000 ms. Then the completion layout and CompleteView play. 1.7
 * s later the header slides away and the finish page replaces this one.
 */
package com.galneto.smartcooler.cpuguard.ui.landingpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneto.smartcooler.HomeActivity;
import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.StatActivity;
import com.galneto.smartcooler.util.StatsReporter;
import com.galneto.smartcooler.cpuguard.CpuCoolManager;
import com.galneto.smartcooler.cpuguard.ui.CPUGuardFinishActivity;
import com.duapps.view.landingpage.CommonRippleFrameLayout;
import com.galneto.smartcooler.cpuguard.ui.MainTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps handed over through CoolerNotifier.apps. The bottom button kills those apps and
 * plays the exit sequence, which ends on CPUGuardFinishActivity.
 */
public class CoolerLandingPageActivity extends StatActivity implements View.OnClickListener{

    private MainTitle title;
    private ViewGroup iconLayout;
    private ViewGroup numLayout;
    private ViewGroup completeLayout;
    private ImageView redIcon;
    private ImageView blueIcon;
    private TextView numText;
    private TextView describeText;
    private CommonRippleFrameLayout bottomButton;
    private CompleteView completeView;

    /**
     * Set in loadData only after the list is known to be non-empty.
     */
    private CpuCoolManager cpuGuardManager;
    /**
     * Animates the icon list in, and startExitAnimation also asks it for the per-item exit
     * animators.
     */
    private AppListAnimator itemAnimator;
    /**
     * This page's own copy of the apps, filled from CoolerNotifier.apps and passed to the kill
     * call.
     */
    private List<CpuCoolManager.AppCpuInfo> appList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cooler_landing_page_layout);
        initViews();
        loadData();
    }

    private void initViews(){
        title = (MainTitle)findViewById(R.id.cooler_landing_page_tittle);
        iconLayout = (ViewGroup)findViewById(R.id.cooler_landing_page_cpu_icon_layout);
        redIcon = (ImageView)findViewById(R.id.cooler_landing_page_cpu_red);
        blueIcon = (ImageView)findViewById(R.id.cooler_landing_page_cpu_blue);
        numLayout = (ViewGroup)findViewById(R.id.cooler_landing_page_num_layout);
        describeText = (TextView)findViewById(R.id.cooler_landing_page_describe);
        numText = (TextView)findViewById(R.id.cooler_landing_page_num);
        bottomButton = (CommonRippleFrameLayout)findViewById(R.id.cooler_landing_page_bottom_button);
        completeLayout = (ViewGroup)findViewById(R.id.cooler_landing_page_complete_layout);
        completeView = (CompleteView)findViewById(R.id.cooler_landing_page_complete_view);


        title.setLeftButtonIcon(R.drawable.ic_title_back_black);
        title.setTitleText(R.string.app_name);
        title.setTitleTextColor( getResources().getColor(R.color.cpu_cooler_landing_title));
        // Back goes explicitly to HomeActivity before finishing, instead of returning to whatever
        // lay below.
        title.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CoolerLandingPageActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        bottomButton.setOnClickListener(this);
    }

    private void loadData() {
        // Stats are reported and notification 106 is cancelled before the empty check, so both
        // happen even when the page closes at once.
        StatsReporter.reportEvent("ospt", "nclick");
        StatsReporter.reportActive(2);

        NotificationManager mgr = (NotificationManager) (SmartCoolerApp.getInstance().
                getSystemService(Context.NOTIFICATION_SERVICE));
        mgr.cancel(106);

        // With nothing to show, the page finishes before the manager and the animator are set.
        if(CoolerNotifier.apps == null || CoolerNotifier.apps.size() == 0){
            finish();
            return;
        }
        // Copying and then clearing the shared list consumes it. A later loadData, such as after
        // recreation, finds it empty and finishes.
        appList.clear();
        appList.addAll(CoolerNotifier.apps);
        CoolerNotifier.apps.clear();

        cpuGuardManager = CpuCoolManager.getInstance();
        // The count is shown as text, for example "3" for three apps.
        numText.setText(appList.size()+"");
        itemAnimator = new AppListAnimator(this);
        itemAnimator.bindApps(appList);
        // The end listener adds nothing beyond the default behaviour.
        itemAnimator.animateIn(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsReporter.reportEvent("ospt", "lpshow");
    }

    @Override
    protected String getPageName() {
        return "CoolerLandingPage";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.cooler_landing_page_bottom_button:{
                startExitAnimation();
                break;
            }
        }
    }

    private void startExitAnimation(){
        // The kill call is issued in this same step, while the animations have only just begun.
        StatsReporter.reportEvent("ospt", "lpbclick");
        // The exit plays once; a second tap on the fading button does nothing.
        bottomButton.setOnClickListener(null);
        playFadeOutAnimation();

        AnimatorSet animatorSet = new AnimatorSet();
        // Each item's exit animator runs together with the others, alongside the icon fade.
        List<Animator> animators = itemAnimator.createItemAnimators();
        animatorSet.playTogether(animators);
        animatorSet.start();

        cpuGuardManager.killBackgroundApps(appList);
    }

    private void playFadeOutAnimation(){
        AnimatorSet animatorSet = new AnimatorSet();
        // The blue icon is made visible first, so it can fade in under the red one as the red one
        // fades out.
        blueIcon.setVisibility(View.VISIBLE);
        ObjectAnimator hideRed = ObjectAnimator.ofFloat(redIcon, "alpha", 1f, 0f);
        ObjectAnimator showBlue = ObjectAnimator.ofFloat(blueIcon,"alpha", 0f, 1f);
        ObjectAnimator hideNum = ObjectAnimator.ofFloat(numLayout, "alpha", 1f, 0f);
        ObjectAnimator hideDescribe = ObjectAnimator.ofFloat(describeText,"alpha", 1f, 0f);
        // The header fade takes 1000 ms, and its end starts finalAnimation. The button fades over
        // the same 1000 ms but separately, with no listener.
        animatorSet.setDuration(1000);
        animatorSet.playTogether(showBlue, hideRed, hideNum, hideDescribe);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finalAnimation();
            }
        });
        animatorSet.start();

        ObjectAnimator hideButton = ObjectAnimator.ofFloat(bottomButton, "alpha", 1f,0f);
        hideButton.setDuration(1000);
        hideButton.start();
    }

    private void finalAnimation() {
        // The check mark draws over 1000 ms while completeLayout fades in over the same time.
        completeView.startAnimation();

        completeLayout.setVisibility(View.VISIBLE);
        ObjectAnimator showComplete = ObjectAnimator.ofFloat(completeLayout, "alpha", 0, 1);
        showComplete.setDuration(1000);
        showComplete.start();



        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(iconLayout, "translationY",0 ,-300),
                ObjectAnimator.ofFloat(iconLayout, "alpha", 1 ,0),
                ObjectAnimator.ofFloat(completeLayout, "alpha", 1 ,0),
                ObjectAnimator.ofFloat(title, "alpha", 1 ,0));
        // After 1700 ms the icon rises 300 px and fades while completeLayout and the title fade,
        // all within 200 ms. The next page therefore opens about 1.9 s after this step, about 2.9
        // s after the tap.
        animatorSet.setStartDelay(1700);
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The user may have left the page while the exit played.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Intent intent = new Intent(CoolerLandingPageActivity.this, CPUGuardFinishActivity.class);
                // The extras are fixed values and are not read from the kill result.
                intent.putExtra("cpu_guard_temp_status", 37);
                intent.putExtra("cpu_guard_is_normal", true);
                intent.putExtra("From",26);
                intent.putExtra("result_page_from", 26);
                startActivity(intent);
                finish();
            }
        });
        animatorSet.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this page's copy is emptied here; the static source was already cleared in
        // loadData.
        appList.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
