/*
 * Runs the CPU cooling screen. On launch it either jumps straight to the finish page or plays a
 * scan animation while CpuGuardHelper loads the app list, and showResult waits for both before
 * sliding in the result list, background colors and an animated temperature. The user ticks apps
 * in CpuGuardAdapter. The bottom button, enabled only while at least one app is checked, narrows
 * the list to the checked apps, animates it out and hands them to CpuCoolManager to kill before
 * CPUGuardFinishActivity opens. Every jump to the finish page goes through openFinishPage, and a
 * navigation requested while paused is stored in pendingFinish or pendingResult and replayed by
 * onResume.
 */
package com.galneto.smartcooler.cpuguard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SettingsStore;
import com.galneto.smartcooler.StatActivity;
import com.galneto.smartcooler.cpuguard.CpuCoolManager;
import com.galneto.smartcooler.cpuguard.CpuGuardHelper;
import com.galneto.smartcooler.util.AnimationEndListener;
import com.galneto.smartcooler.util.Logger;
import com.galneto.smartcooler.util.StatsReporter;
import com.galneto.smartcooler.util.TemperatureFormat;
import com.galneto.smartcooler.util.ViewAnimHelper;
import com.galneto.smartcooler.util.ViewTransition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuGuardActivity extends StatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private CpuGuardAdapter adapter;
    private ListView listView;
    private TextView tempText;
    private TextView tempUnitText;
    private TextView tempDesText;

    private CpuCoolManager manager;
    private TextView backTitle;
    private CpuGuardSlideLayout slideLayout;
    private LinearLayout scanViewContent;
    private View scanTextView;
    /**
     * Launch source read from the From extra. It keeps the first intent's value, unlike
     * resultPageFrom, which onNewIntent overwrites, and both are forwarded to the finish page.
     */
    private int fromSource;
    private int resultPageFrom;
    /**
     * Picks the normal or abnormal look for the scan view, colors, drawables, texts and
     * temperature target. It defaults to true when the isNormal extra is absent.
     */
    private boolean isNormal = true;
    /**
     * Set in onPause and cleared in onResume. While it is true, page switches are deferred through
     * pendingFinish and pendingResult instead of starting an activity.
     */
    private boolean paused;
    private boolean pendingFinish = false;// finish page settings
    private boolean pendingResult = false;// result page settings
    /**
     * The first showResult call turns this on, so the second call finds it true and goes ahead.
     */
    private boolean initialized = false;
    /**
     * Once onDestroy has run, showResult no longer writes the scan time or the first-start flag.
     */
    private boolean destroyed = false;
    private View bottomContent;
    private TextView actionBtn;
    private CpuGuardChangeBgView bgView;
    private ImageView topBgImage;
    private List<CpuCoolManager.AppCpuInfo> scanResults = new ArrayList<>();
    /**
     * Flips to true on the first bottom-button click and is never reset here, so the clean action
     * runs at most once per activity instance.
     */
    private AtomicBoolean clickGuard = new AtomicBoolean(false);
    /**
     * Stays true until the result transition ends. reportHotPath sends nothing while it is set, so
     * an onResume during the scan reports nothing.
     */
    private boolean scanPending = true;
    /**
     * -1 means no cur_temp extra was given. In that case showResult asks the manager for a target
     * temperature instead of scaling the extra.
     */
    private int temperature = -1;

    @Override
    protected String getPageName() {
        return "CpuGuard";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_guard_activity);
        manager = CpuCoolManager.getInstance();
        bindViews();

        Intent intent = getIntent();
        fromSource = intent.getIntExtra("From", 0);
        resultPageFrom = fromSource;
        isNormal = intent.getBooleanExtra("isNormal", true);
        temperature = intent.getIntExtra("cur_temp", -1);

        // Seconds since the CPU notification was last shown. Only a positive gap is reported, so a
        // gap under 1000 ms or a stored time in the future sends no event.
        long secondsSinceNotification = (System.currentTimeMillis() -
                SettingsStore.getCpuNotifiLastShowTime()) / 1000;
        if (secondsSinceNotification > 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("cgnosv", String.valueOf(secondsSinceNotification));
                StatsReporter.reportJson("cgnoc", json);
            } catch (JSONException e) {
                Logger.logException("CpuGuardActivity", e);
            }
        }

        StatsReporter.reportValue("cgc", "cgncv", 1);

        adapter = new CpuGuardAdapter(this, new ArrayList<CpuCoolManager.AppCpuInfo>());
        listView.setAdapter(adapter);
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setFadingEdgeLength((int) getResources().getDimension(R.dimen.list_fading_edge));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        adapter.setChangeListener(new CpuGuardAdapter.CheckChangeListener() {
            @Override
            public void onChanged() {
                updateBottomButton(countSelected());
            }
        });

        // A cool state of 4 skips scanning and opens the finish page at once with status 33. Any
        // other state starts the scan.
        int coolState = manager.getCoolState();
        boolean finished = (coolState == 4);
        if (finished) {
            openFinishPage(33);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            // The scan view is added to scanViewContent in code and fills it. The back title stays
            // hidden until the result page appears.
            final CoolDownScanView scanView = new CoolDownScanView(
                    getApplicationContext(), null);
            backTitle.setVisibility(View.GONE);
            scanViewContent.addView(scanView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            scanView.setNormal(isNormal);
            // Posting delays the setup until the scan view is attached. From then on two
            // independent completions, the animation end and the app list callback, each call
            // showResult.
            scanView.post(new Runnable() {
                @Override
                public void run() {
                    scanView.setAnimationEndListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            showResult();
                        }
                    });
                    CpuGuardHelper.loadAppList(new CpuGuardHelper.AppListCallback() {
                        @Override
                        public void onAppList(List<CpuCoolManager.AppCpuInfo> list) {
                            // The list is stored before showResult checks its gate, so the data is
                            // in place whichever of the two events arrives second.
                            scanResults = list;
                            showResult();
                        }
                    });
                }
            });
        }
    }

    /**
     * Counts checked entries in the adapter's current list. An empty list gives 0, which makes
     * updateBottomButton disable the button.
     */
    private int countSelected() {
        List<CpuCoolManager.AppCpuInfo> items = adapter.getItems();
        int selectCount = 0;
        if (!items.isEmpty()) {
            for (CpuCoolManager.AppCpuInfo item: items) {
                if (item.checked) {
                    selectCount++;
                }
            }
        }

        return selectCount;
    }

    private void showResult() {
        // runs only on the second call, once both the scan animation and the app list are done
        boolean firstCall = !initialized;
        initialized = true;
        if (firstCall) {
            return;
        }

        // first sets some flags
        if (!destroyed) {
            // Records the scan time and clears the first-start flag. Both are skipped once the
            // activity has been destroyed.
            SettingsStore.setCpuLastScan(System.currentTimeMillis());
            if (SettingsStore.isCpuGuardStartFirst()) {
                SettingsStore.setCpuGuardStartFirst(false);
            }
        }

        // With no apps found and the activity in front, the finish page opens with status 34 and
        // the method returns. When paused, pendingResult is set so onResume opens that page later,
        // and the method goes on to the transition.
        if (scanResults.isEmpty()) {
            if (!paused) {
                openFinishPage(34);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                pendingResult = false;
                return;
            } else {
                pendingResult = true;
            }
        }

        // try to show the result page
        ViewTransition.transition(scanViewContent, slideLayout, 300,
                new AnimationEndListener() {
                    // Start callback of the 300 ms cross-fade from the scan content to the slide
                    // layout. It reveals the result page and styles the background, top image,
                    // button and adapter for the normal or abnormal state.
                    @Override
                    public void onAnimationStart(Animation animation) {
                        slideLayout.setVisibility(View.VISIBLE);
                        scanTextView.setVisibility(View.INVISIBLE);
                        // change the background color to blue if normal, red if
                        // abnormal
                        bgView.startTransition(isNormal ?
                                CpuGuardChangeBgView.ColorType.BLUE :
                                CpuGuardChangeBgView.ColorType.RED, 300);

                        // change background image to normal or abnormal
                        topBgImage.setImageDrawable(getResources()
                                .getDrawable(isNormal ? R.drawable.cpu_guard_top_bg_normal :
                                        R.drawable.cpu_guard_top_bg_abnormal));
                        topBgImage.startAnimation(AnimationUtils.loadAnimation(
                                CpuGuardActivity.this, R.anim.cpu_guard_top_bg_img_alpha));
                        // set the bottom button text and background
                        actionBtn.setText(getResources().getString(R.string.cpu_guard_dialog_right_btn));
                        bottomContent.setBackgroundDrawable(getResources().getDrawable(
                                isNormal ? R.drawable.cpu_bottom_content_bg_normal :
                                        R.drawable.cpu_bottom_content_bg_abnormal));
                        if (adapter != null) {
                            adapter.setNormalStyle(isNormal);
                        }

                    }

                    // End callback: removes the scan view, shows the back title, fills the list
                    // with scanResults and starts the temperature display.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        backTitle.setVisibility(View.VISIBLE);
                        scanViewContent.removeAllViews();
                        scanViewContent.setVisibility(View.GONE);
                        scanViewContent = null;

                        // Clearing scanPending lets reportHotPath send events from now on,
                        // starting with the call below when the temperature is positive.
                        scanPending = false;

                        adapter.setItems(scanResults);

                        // show temperature
                        temperature = temperature == -1? manager.getTargetTemp(isNormal) : temperature * 10;
                        // temperature is either the manager's target for the current state (when
                        // no cur_temp extra came in) or the extra times 10, so 45 becomes 450.
                        // formatTemperature's first element is parsed as the shown value and its
                        // second is the unit. A value of 0 or below skips the whole temperature
                        // display.
                        String[] formattedTemp = TemperatureFormat.formatTemperature(temperature);
                        final Double temp = Double.valueOf(formattedTemp[0]);
                        if (temp > 0) {
                            reportHotPath();
                            Logger.logFormatted("CpuGuardActivity", "isNormal == %s, temp at temperature curve (has deal) == %s", isNormal, temp);
                            // set temp text animation
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                            valueAnimator.setDuration(1200);
                            valueAnimator.setInterpolator(new DecelerateInterpolator());
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float fraction = (float) animation.getAnimatedValue();
                                    // Counts the shown value up from 0, truncated to one decimal.
                                    // For temp 45.6 at fraction 0.5, floor(228.0) / 10 gives 22.8,
                                    // and at fraction 1 it reaches 45.6.
                                    Double shownTemp = Math.floor(temp * fraction * 10) / 10;
                                    tempText.setText(String.valueOf(shownTemp));
                                }
                            });
                            valueAnimator.start();

                            tempUnitText.setVisibility(View.VISIBLE);
                            tempUnitText.setText(formattedTemp[1]);
                            if (isNormal) {
                                tempDesText.setText(getString(R.string.cpu_guard_temp_normal_des));
                            } else {
                                tempDesText.setText(getString(R.string.cpu_guard_temp_abnormal_des));
                            }

                            // set temp text
                            TextView textView = (TextView) findViewById(R.id.cpu_guard_temp_text_bar);
                            // The text bar repeats the formatted value and unit inside the normal
                            // or abnormal sentence template.
                            String content = String.format(getResources().getString(
                                    isNormal ? R.string.cpu_guard_temp_text :
                                            R.string.cpu_guard_temp_abnormal_text),
                                    formattedTemp[0], formattedTemp[1]);
                            textView.setText(content);

                        }
                    }
                });

        // cancel notification
        CpuGuardNotifier.getInstance().cancelNotification();
    }

    /**
     * Looks up the views of cpu_guard_activity and wires the bottom button to this activity's
     * onClick and the back title to onBackPressed. onCreate calls it before reading extras or
     * building the adapter, which need listView.
     */
    private void bindViews() {
        slideLayout = (CpuGuardSlideLayout) findViewById(R.id.cpu_all_content);
        scanViewContent = (LinearLayout) findViewById(R.id.scan_view_content);
        scanTextView = findViewById(R.id.cpu_scan_text);
        backTitle = (TextView) findViewById(R.id.cpu_guard_back_main_title);
        listView = (ListView) findViewById(R.id.cpu_list);
        listView.setOnItemLongClickListener(this);
        bottomContent = findViewById(R.id.cpu_bottom_content);
        bottomContent.setOnClickListener(this);
        actionBtn = (TextView) findViewById(R.id.cpu_action_btn);

        tempText = (TextView) findViewById(R.id.cpu_temp);
        tempUnitText = (TextView) findViewById(R.id.cpu_temp_unit);
        tempDesText = (TextView) findViewById(R.id.cpu_temp_des);

        bgView = (CpuGuardChangeBgView) findViewById(R.id.change_to_cpu_guard_page_bg);
        topBgImage = (ImageView) findViewById(R.id.cpu_guard_top_bg);

        backTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the result-page source changes on a new intent. fromSource keeps the value from the
        // first launch.
        resultPageFrom = intent.getIntExtra("From", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // Deferred navigations are replayed now that paused is false, so navigateToResult takes
        // its in-front branch.
        if (pendingFinish) {
            navigateToResult();
            pendingFinish = false;
        }

        if (pendingResult) {
            openFinishPage(34);
            pendingResult = false;
        }
        reportHotPath();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onClick(View v) {
        if (v == bottomContent) {
            // getAndSet returns the previous value, so only the first click gets past this check.
            if (clickGuard.getAndSet(true)) {
                return;
            }

            if (SettingsStore.isCpuFreeTip()) {
                SettingsStore.setCpuFreeTip(false);
            }

            // The button is hidden at once, and the list animation that follows leads on to
            // navigateToResult.
            bottomContent.setVisibility(View.GONE);
            animateListOut();

            long currentTime = System.currentTimeMillis();
            // For an abnormal result, the poptip timestamp is moved to now only once the stored
            // interval has passed since the last one.
            if (currentTime - SettingsStore.getTempPoptipLastSt() >= SettingsStore.getTempPoptipIntervalMillis() && !isNormal) {
                SettingsStore.setTempPoptipLastSt(currentTime);
            }

            StatsReporter.reportEvent("hpk", "hpcc");
        }
    }

    /**
     * Shrinks the list to the checked apps, waits 300 ms, then animates the list out over 100
     * before navigating. navigateToResult reads the checked items again from this narrowed list.
     */
    private void animateListOut() {
        List<CpuCoolManager.AppCpuInfo> checkedItems = adapter.getCheckedItems();
        adapter.setItems(checkedItems);

        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimHelper.animateOut(listView, 100, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        navigateToResult();
                    }
                });
            }
        }, 300);
    }

    /**
     * When in front, stores the clean time, opens the finish page with status 35 and asks the
     * manager to kill the checked apps. When paused, it only sets pendingFinish for onResume.
     */
    private void navigateToResult() {
        if (!paused) {
            SettingsStore.setCpuLastClean(System.currentTimeMillis());
            openFinishPage(35);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            manager.killBackgroundApps(adapter.getCheckedItems());
        } else {
            pendingFinish = true;
        }
    }

    /**
     * With at least one app checked, the bottom button is enabled at full opacity. With none, it
     * is disabled and drawn at 0.4 alpha.
     */
    private void updateBottomButton(int count) {
        if (count > 0) {
            bottomContent.setEnabled(true);
            bottomContent.setAlpha(1.0f);
        } else {
            bottomContent.setEnabled(false);
            bottomContent.setAlpha(0.4f);
        }
    }

    /**
     * Passes the given status, the normal flag and both source values to CPUGuardFinishActivity,
     * then finishes this activity so going back does not return here.
     */
    private void openFinishPage(int tempStatus) {
        Intent intent = new Intent(this, CPUGuardFinishActivity.class);
        intent.putExtra("cpu_guard_temp_status", tempStatus);
        intent.putExtra("cpu_guard_is_normal", isNormal);
        intent.putExtra("From", fromSource);
        intent.putExtra("result_page_from", resultPageFrom);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Detaching the change listener stops adapter check changes from updating the bottom
        // button after destroy.
        adapter.setChangeListener(null);
    }

    /**
     * Sends the hpsk event only after the result page has finished its transition.
     */
    private void reportHotPath() {
        if (scanPending) {
            return;
        }
        StatsReporter.reportEvent("hpk", "hpsk");
    }
}
