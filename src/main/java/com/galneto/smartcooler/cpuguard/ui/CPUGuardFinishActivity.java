/*
 * Shows the final screen of a CPU guard run, chosen by the temperature status code passed in the
 * launching intent. onCreate reads that code and the normal flag, then initViews picks a finish
 * type, a report tag and one of two entry paths. Codes 33 to 35 run the cool-down animation and
 * show the result page 500 ms after it ends, while 36 and 37 show the result page at once under a
 * mask that animates away. Both paths end in showResultPage and reportStats. The finish type is
 * handed back to the home screen when the user leaves through the back key or the title.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.galneto.smartcooler.HomeActivity;
import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.StatActivity;
import com.galneto.smartcooler.util.ActivityUtils;
import com.galneto.smartcooler.util.AnimationEndListener;
import com.galneto.smartcooler.util.StatsReporter;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.ui.ResultPage;

public class CPUGuardFinishActivity extends StatActivity {
    /**
     * Status code from the intent; it defaults to 32, which matches no branch in initViews, so
     * then no animation or result page is shown and finishType stays null.
     */
    private int tempStatus;
    /**
     * Chooses the background colour; it is forced to true for codes 33 and 34 and taken from the
     * intent otherwise.
     */
    private boolean isNormal = true;
    private CoolDownView coolDownView;
    private ViewGroup animContainer;
    private TextView mainTitle;
    private View maskView;

    private String finishType; // 结束类型 保护/无耗电/正常

    /**
     * Stats label sent by reportStats; it is kept for codes 33 to 35 and replaced for 36 and 37.
     */
    private String reportTag = "rpsk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_guard_finish_layout);
        final Intent intent = getIntent();
        // Without an intent the defaults stay in place: status 32 and a normal finish.
        if (null != intent) {
            tempStatus = intent.getIntExtra("cpu_guard_temp_status", 32);
            isNormal = intent.getBooleanExtra("cpu_guard_is_normal", true);
        }
        initViews();
    }

    @Override
    protected String getPageName() {
        return "result";
    }

    @Override
    public void onBackPressed() {
        // Home shows the rate dialog for a "normal" finish (HomeActivity.handleIntent).
        Intent home = new Intent(this, HomeActivity.class);
        home.putExtra("from", "finish");
        home.putExtra("finish_mode", finishType);
        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing home instance and
        // delivers this intent to it, rather than creating a second one.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(home);
        finish();
    }

    private void initViews() {
        mainTitle = (TextView) findViewById(R.id.finish_page_main_title);
        animContainer = (ViewGroup) findViewById(R.id.interval_anim_content);
        coolDownView = (CoolDownView) animContainer.findViewById(R.id.cool_down_view);
        maskView = findViewById(R.id.cpu_finish_mask);
        // Tapping the title leaves exactly as the back key does, passing the same finish type.
        mainTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 33-35 play the cool-down animation first, 36-37 show the result page directly
        if (tempStatus == 33) {
            finishType = "protect";
            isNormal = true;
            mainTitle.setVisibility(View.VISIBLE);
            showCoolDown();
        } else if (tempStatus == 34) {
            finishType = "no_apps";
            isNormal = true;
            mainTitle.setVisibility(View.VISIBLE);
            showCoolDown();
        } else if (tempStatus == 35) {
            finishType = "normal";
            mainTitle.setVisibility(View.GONE);
            showCoolDown();
        } else if (tempStatus == 36) {
            finishType = "normal";
            mainTitle.setVisibility(View.GONE);
            reportTag = "rpsek";
            playShowAnimation();
        } else if (tempStatus == 37) {
            finishType = "normal";
            mainTitle.setVisibility(View.GONE);
            reportTag = "rpstk";
            playShowAnimation();
        }

        // A non-normal finish starts red and fades to blue; a normal one stays blue.
        CpuGuardChangeBgView gradientView = (CpuGuardChangeBgView) findViewById(R.id.gradient_view);
        gradientView.setColorType(isNormal ? CpuGuardChangeBgView.ColorType.BLUE : CpuGuardChangeBgView.ColorType.RED);
        if (!isNormal) {
            gradientView.startTransition(CpuGuardChangeBgView.ColorType.BLUE);
        }
    }

    private void showCoolDown() {
        animContainer.setVisibility(View.VISIBLE);
        coolDownView.setVisibility(View.VISIBLE);
        coolDownView.startAnimation(new CoolDownView.AnimationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // The 500 ms delay runs outside the activity's lifecycle, so the check below stops
                // it from updating views after the user has already left.
                SmartCoolerApp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityGone(CPUGuardFinishActivity.this)) {
                            return;
                        }
                        mainTitle.setVisibility(View.VISIBLE);
                        showResultPage();
                        reportStats();
                    }
                }, 500L);
            }
        });

    }

    private void playShowAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.cpu_guard_finish_show_anim);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                maskView.setVisibility(View.GONE);
            }
        });

        // The result page is built right away; the mask is laid over it and hidden only when the
        // show animation ends, so the user sees the page revealed by the mask's animation.
        mainTitle.setVisibility(View.VISIBLE);
        showResultPage();
        reportStats();
        maskView.setVisibility(View.VISIBLE);
        maskView.startAnimation(animation);
    }

    private void showResultPage() {
        ResultPage.builder(this)
                .setContainerId(R.id.bl_result_page)
                .setStyle(new ResultPage.StyleBuilder()
                        .setTitle(buildProblemText())
                        .setIconDrawable(new ColorDrawable(getResources().getColor(R.color.cup_bg_grey)))
                        .build())
                .setProvider(new ResultPage.MetaDataProvider("m_func_cooler", CardPage.OUTER_FUNC))
                .show();
        ResultPage.show(this);
    }

    /**
     * Appends one space to the problem text unless the locale language contains zh or ja, so an
     * English locale gets the text plus a trailing space, while Chinese or Japanese get it
     * unchanged.
     */
    private String buildProblemText() {
        String lang = getResources().getConfiguration().locale.getLanguage();
        String problemText = getString(R.string.result_page_problem_text);
        if (lang.contains("zh") || lang.contains("ja")) {
            return problemText;
        }
        return problemText + " ";
    }

    private void reportStats() {
        // The first event carries the per-status tag; the second is the same for every finish that
        // reaches this method.
        StatsReporter.reportEvent("rpk", reportTag);
        StatsReporter.reportEvent("trpk", "rpfcl");
    }
}
