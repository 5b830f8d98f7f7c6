/*
 * Runs the home screen: storage and memory usage rings, a live CPU-usage graph fed by temperature
 * polling, and buttons that open the trash, RAM and CPU-cooling screens. onCreate builds the views
 * and reads the temperature limit before handleIntent, which may open the rating dialog. Each
 * onResume restarts a poll loop that asks CpuGuardHelper for status again 1.5 seconds after each
 * result. onPause stops that loop through the paused flag and the pollRound counter. The last
 * sample's temperature and normal flag are kept in fields and handed to the CPU guard screen when
 * it is opened.
 */
package com.galneto.smartcooler;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.galneto.cleanmaster.BaseActivity;
import com.galneto.cleanmaster.PermissionGuideActivity;
import com.galneto.cleanmaster.TrashCleanActivity;
import com.galneto.cleanmaster.util.PermissionUtil;
import com.galneto.cleanmaster.util.PrefsStore;
import com.galneto.ramcleaner.RamCleanerActivity;
import com.galneto.smartcooler.cpuguard.CpuCoolManager;
import com.galneto.smartcooler.cpuguard.CpuDataManager;
import com.galneto.smartcooler.cpuguard.CpuGuardHelper;
import com.galneto.smartcooler.cpuguard.CpuTempMonitor;
import com.galneto.smartcooler.cpuguard.ad.AdPreloaderCache;
import com.galneto.smartcooler.cpuguard.ui.CpuAndTempPathView;
import com.galneto.smartcooler.cpuguard.ui.CpuGuardActivity;
import com.galneto.smartcooler.cpuguard.ui.MainPageProgressView;
import com.galneto.smartcooler.cpuguard.ui.RateDialog;
import com.galneto.smartcooler.module.badge.BadgeHelper;
import com.galneto.smartcooler.module.badge.BadgePrefs;
import com.galneto.smartcooler.module.setting.SettingMenuView;
import com.galneto.smartcooler.util.AdConstants;
import com.galneto.smartcooler.util.DeviceInfo;
import com.galneto.smartcooler.util.MemoryUtils;
import com.galneto.smartcooler.util.PackageUtils;
import com.galneto.smartcooler.util.StatsReporter;
import com.duapps.recommdownload.TaskExecutor;
import com.duapps.ad.base.Utils;
import com.duapps.utils.StorageUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * minTemp and maxTemp are the converted ends of a 0 to 60 degree Celsius range, and tempStep
     * splits that span into 100 equal steps. The step is computed in float, so a fractional step
     * is kept.
     */
    private static final int minTemp = CpuTempMonitor.celsiusToFahrenheit(0);
    private static final float maxTemp = CpuTempMonitor.celsiusToFahrenheit(60);
    private static final float tempStep = (maxTemp - minTemp) / 100;


    private SettingMenuView settingMenu;
    private View moreButton;
    private MainPageProgressView spaceCircle;
    private MainPageProgressView memoryCircle;
    private TextView detectButton;
    private CpuAndTempPathView cpuUsageGraph;
    private ValueAnimator runningAnimator;
    private Runnable tempPoller;
    /**
     * Whether the last sample was below normalTemp. It starts true, so the detect button shows the
     * normal color before any sample arrives.
     */
    private boolean isNormal = true;

    /**
     * Temperature limit read once in onCreate; samples strictly below it count as normal.
     */
    private int normalTemp;
    /**
     * Set true in onCreate and cleared by the first resume that passes the prompt limit, so the
     * scroll-up guide plays at most once per activity instance.
     */
    private boolean firstLaunch;

    /**
     * Jittered temperature of the last sample, or -1 if none has arrived yet; it is sent to the
     * CPU guard screen as cur_temp.
     */
    private int curTemp = -1;
    private boolean useCelsius;
    /**
     * Unit label cached together with useCelsius; onResume reloads it only when the setting has
     * changed since it was last read.
     */
    private String tempUnit;

    private int lastValue = 0;

    private boolean paused;
    private boolean resumed;
    /**
     * Incremented on every pause. A poll callback compares it with the value captured when its
     * poll started and drops the result if they differ.
     */
    private int pollRound;

    private RateDialog finishDialog;
    private boolean showFinishDialog;
    /**
     * Read from PrefsStore on each resume; together with firstLaunch it gates the scroll-up guide.
     */
    private boolean promptEnabled;
    private int graphMax;
    private View bubbleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();
        normalTemp = CpuDataManager.getInstance().getTempLimit();
        firstLaunch = true;
        handleIntent(getIntent());
    }

    @Override
    protected String getPageName() {
        return "home";
    }

    @Override
    protected int getPageType() {
        return 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBadge();
        paused = false;
        resumed = true;
        promptEnabled = PrefsStore.isMaxCountsUnderLimit(this);
        startTempPolling();
        // This uses isNormal from the last sample of the previous visit, because the poll just
        // started has not reported yet.
        updateDetectButtonColor();
        refreshUsage();
        boolean newUseCelsius = SettingsStore.isCelsius();
        if (useCelsius != newUseCelsius) {
            useCelsius = newUseCelsius;
            Resources res = SmartCoolerApp.getInstance().getResources();
            tempUnit = res.getString(useCelsius ? R.string.celsius : R.string.fahrenheit);
        }
        // The show counter is bumped right after the guide starts, so the PrefsStore limit caps
        // how often the guide is shown.
        if (promptEnabled && firstLaunch) {
            firstLaunch = false;
            showScrollUpGuide();
            PrefsStore.incrementMaxCounts(this);
        }
        SettingsStore.setLastHomeShow(System.currentTimeMillis());

        pic.com.updateguidelib.c_2.a().a(this);
        StatsReporter.reportEvent("thpk", "hps");
        // The permission bubble stays visible until write access to external storage is granted.
        // It is checked on every resume, so a grant made in system settings hides it on return.
        if (PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            bubbleView.setVisibility(View.GONE);
        } else {
            bubbleView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshUsage() {
        long total = StorageUtils.getTotalBytes(SmartCoolerApp.getInstance());
        long free = StorageUtils.getFreeBytes(SmartCoolerApp.getInstance());
        // Storage values arrive in bytes and are passed to the ring in units of 1024 bytes.
        // Progress is the used fraction times 100, cut to a whole percent: total 1000 and free 250
        // give used 750 and progress 75. A zero total gives NaN, which the long cast turns into 0.
        long used = total - free;
        spaceCircle.setTotal(total / 1024);
        spaceCircle.setUsed(used / 1024);
        spaceCircle.setProgress((long) ((used * 1.0f / total) * 100));
        // Index 1 of the meminfo array is taken as the total and index 0 as the free amount. The
        // array is read once per value, and the numbers go to the ring without unit conversion.
        long totalMem = MemoryUtils.readMemInfo()[1];
        long freeMem = MemoryUtils.readMemInfo()[0];
        float usedMem = totalMem - freeMem;
        memoryCircle.setTotal(totalMem);
        memoryCircle.setUsed(usedMem);
        memoryCircle.setProgress((long) ((usedMem * 1.0f / totalMem) * 100));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Called from onCreate and onNewIntent. Any dialog still open is dismissed and dropped first,
     * so at most one rating dialog exists. A new one is shown only for an intent with from=finish
     * and finish_mode=normal that also passes canShowFinishAd.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String from = intent.getStringExtra("from");
        String finishMode = intent.getStringExtra("finish_mode");
        boolean isFinishStart = "finish".equals(from);
        showFinishDialog = isFinishStart && "normal".equals(finishMode) && canShowFinishAd();
        if ((finishDialog != null) && finishDialog.isShowing()) {
            finishDialog.dismiss();
        }
        finishDialog = null;
        if (showFinishDialog) {
            showFinishDialog = false;
            finishDialog = new RateDialog(HomeActivity.this);
            finishDialog.show();
        }
    }

    /**
     * 是否可以展示评分弹框
     */
    private boolean canShowFinishAd() {
        // Any failed check returns false. The checks run in this order: two stored rating flags,
        // Google Play installed, network available, remote config enabled, then the interval and
        // count limits.
        if (SettingsStore.isRdHasC()) {
            return false;
        }
        if (SettingsStore.isRdUnlikeC()) {
            return false;
        }
        if (!PackageUtils.isPackageInstalled(getApplicationContext(), "com.android.vending")) { // 本地没有谷歌套件
            return false;
        }
        if (!Utils.checkNetWork(getApplicationContext())) {
            return false;
        }
        if (!RemoteConfigHandler.isRcEnabled()) {
            return false;
        }
        long rdLast = SettingsStore.getRdLast();
        int interHour = RemoteConfigHandler.getRcInterHour();
        // An rdLast of 0 or less means no earlier show, so the interval check is skipped. 60L
        // makes the product a long: interHour 24 gives 86,400,000 ms, and the dialog stays blocked
        // until that much time has passed since rdLast.
        if (rdLast > 0 && System.currentTimeMillis() - rdLast < interHour * 60L * 60 * 1000) // 间隔小时没到
            return false;
        int rdTimes = SettingsStore.getRdTimes();
        int maxShow = RemoteConfigHandler.getRcMaxShow();
        // Blocks once the stored show count reaches the remote maximum; with maxShow 3, counts 0
        // to 2 pass.
        if (rdTimes >= maxShow) // 最大次数
            return false;

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag stops an in-flight status callback from drawing or re-posting, and the new round
        // keeps it stopped after a quick resume. removeCallbacks only cancels a poll that is queued.
        paused = true;
        pollRound++;
        if (tempPoller != null) {
            SmartCoolerApp.removeCallbacks(tempPoller);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it is not left attached to the window of a destroyed
        // activity.
        stopRunningAnimator();
        if (finishDialog != null && finishDialog.isShowing()) {
            finishDialog.dismiss();
        }
    }

    /**
     * Must run before handleIntent and onResume, which use these views. It also sets the first
     * useCelsius and tempUnit that onResume compares against.
     */
    private void initViews() {
        settingMenu = (SettingMenuView) findViewById(R.id.setting_menu);
        moreButton = findViewById(R.id.more_btn);
        spaceCircle = (MainPageProgressView) findViewById(R.id.space_circle);
        spaceCircle.setOnClickListener(this);
        memoryCircle = (MainPageProgressView) findViewById(R.id.memory_circle);
        memoryCircle.setOnClickListener(this);
        cpuUsageGraph = (CpuAndTempPathView) findViewById(R.id.cpu_usage_graph);
        bubbleView = findViewById(R.id.bubble_view);
        bubbleView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        findViewById(R.id.temp_and_cpu_ratio_container).setOnClickListener(this);
        findViewById(R.id.trash_clean).setOnClickListener(this);
        findViewById(R.id.ram_clean).setOnClickListener(this);
        detectButton = (TextView) findViewById(R.id.home_page_detect_btn);
        detectButton.setOnClickListener(this);
        useCelsius = SettingsStore.isCelsius();
        Resources res = SmartCoolerApp.getInstance().getResources();
        tempUnit = res.getString(useCelsius ? R.string.celsius : R.string.fahrenheit);
        initGraph();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bubble_view:
                // requiredPermissions and checkPermissions come from BaseActivity. The shared
                // permissionBlocked flag is set true only when the user chose never ask again, and
                // the other two outcomes clear it.
                checkPermissions(requiredPermissions, new PermissionListener() {
                    @Override
                    public void onAllGranted() {
                        bubbleView.setVisibility(View.GONE);
                        BaseActivity.permissionBlocked = false;
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        bubbleView.setVisibility(View.VISIBLE);
                        BaseActivity.permissionBlocked = false;
                    }

                    @Override
                    public void onNeverAskAgain(List<String> deniedPermissions) {
                        bubbleView.setVisibility(View.VISIBLE);
                        HomeActivity.this.openAppSettings();
                        BaseActivity.permissionBlocked = true;
                        // After the app settings screen is opened, devices whose manufacturer
                        // contains OPPO or equals VIVO, ignoring case, get the permission guide at
                        // once. Others get it from onStop, once the settings screen has covered
                        // this activity.
                        String manufacturer = Build.MANUFACTURER;
                        if (TextUtils.isEmpty(manufacturer) == false
                                && (manufacturer.toUpperCase().contains("OPPO") || "VIVO".equals(manufacturer.toUpperCase()))) {
                            PermissionGuideActivity.start(HomeActivity.this);
                        } else {
                            pendingPermissionGuide = true;
                        }
                    }
                });
                break;
            case R.id.home_page_detect_btn:
                try {
                    // The JSON event is best effort: a JSONException is ignored and the click
                    // still opens the CPU guard screen.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("nhpk", "nhpdc");
                    StatsReporter.reportJson("nhpk", jsonObject);
                } catch (JSONException e) {
                }
                openCpuGuard();
                StatsReporter.reportEvent("thpk", "hpcl");
                break;
            case R.id.memory_circle:
                openRamClean();
                StatsReporter.reportEvent("thpk", "hpbbc");
                break;
            case R.id.more_btn:
                showSettingMenu();
                break;
            case R.id.ram_clean:
                openRamClean();
                StatsReporter.reportEvent("thpk", "hpb");
                break;
            case R.id.space_circle:
                openTrashClean();
                StatsReporter.reportEvent("thpk", "hpbcc");
                break;
            case R.id.temp_and_cpu_ratio_container:
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("nhpk", "nhpic");
                    StatsReporter.reportJson("nhpk", jsonObject);
                } catch (JSONException e) {
                }
                openCpuGuard();
                break;
            case R.id.trash_clean:
                openTrashClean();
                StatsReporter.reportEvent("thpk", "hpc");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Launches the deferred permission guide once and clears the flag, so later stops do not
        // repeat it.
        if (pendingPermissionGuide) {
            PermissionGuideActivity.start(this);
            pendingPermissionGuide = false;
        }
    }

    private void openTrashClean() {
        startActivity(new Intent(this, TrashCleanActivity.class));
    }

    private void openRamClean() {
        startActivity(new Intent(this, RamCleanerActivity.class));
    }

    private void openCpuGuard() {
        // The CPU guard ad is preloaded before that screen starts so it can be ready there.
        // isNormal and curTemp come from the last sample, so curTemp is -1 if no sample has
        // arrived yet.
        AdPreloaderCache.getOrCreate(AdConstants.CPU_GUARD_AD_ID).preload();
        Intent intent = new Intent(this, CpuGuardActivity.class);
        intent.putExtra("isNormal", isNormal);
        intent.putExtra("cur_temp", curTemp);
        startActivity(intent);
    }

    private void showSettingMenu() {
        settingMenu.setVisibility(View.VISIBLE);
        settingMenu.setEmergencyShow();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nhpk", "nhpmc");
            StatsReporter.reportJson("nhpk", jsonObject);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the setting menu if it is open; only a second press finishes the
        // activity.
        if (settingMenu.getVisibility() == View.VISIBLE) {
            settingMenu.setVisibility(View.GONE);
            return;
        }
        finish();
    }

    private void startTempPolling() {
        // The runnable is created once and reused, so removeCallbacks in onPause matches the same
        // instance that SmartCoolerApp has queued.
        if (tempPoller == null) {
            tempPoller = new Runnable() {
                @Override
                public void run() {
                    // The round is captured when the poll starts. If onPause runs before the
                    // status callback, the round no longer matches and the loop ends without
                    // drawing.
                    final int round = pollRound;
                    CpuGuardHelper.fetchCpuStatus(new CpuGuardHelper.StatusCallback() {
                        @Override
                        public void onStatus(int temperature, float cpuPercentage) {
                            if (paused || round != pollRound) {
                                return;
                            }
                            onTempSample(temperature, cpuPercentage);
                            // The next poll is scheduled 1500 ms after each result, not at a fixed
                            // rate, so a slow status fetch stretches the interval.
                            SmartCoolerApp.postDelayed(tempPoller, 1500);
                        }
                    });
                }
            };
        }
        // Posts the first poll immediately on each resume.
        SmartCoolerApp.post(tempPoller);
    }

    private void onTempSample(int temperature, float percentage) {
        // The normal check uses the raw reading, while the jittered value is the one stored in
        // curTemp and drawn.
        boolean tempNormal = temperature < normalTemp;
        int jitteredTemp = CpuCoolManager.jitterTemp(temperature);
        curTemp = jitteredTemp;
        if (tempNormal != isNormal) {
            isNormal = tempNormal;
        }
        // Only the upper bound is clamped: a reading of 130 becomes 100 and is added to the graph
        // as 1.0, and 45 is added as 0.45.
        if (percentage > 100) {
            percentage = 100;
        }
        cpuUsageGraph.addValue(percentage / 100);
        onGraphUpdate(jitteredTemp, (int) percentage);
    }

    private void initGraph() {
        // A value of -1 means no frequency is stored yet. The device value is then read, with
        // "1000" used when it is empty, and saved to SettingsStore.
        graphMax = SettingsStore.getMaxCpuFreq();
        if (graphMax == -1) {
            String maxFreq = DeviceInfo.getMaxCpuFreq();
            maxFreq = TextUtils.isEmpty(maxFreq) ? "1000" : maxFreq;
            graphMax = Integer.parseInt(maxFreq);
            SettingsStore.setMaxCpuFreq(graphMax);
        }
        // Axis labels are 0, half and the full maximum, using integer division: 1801 gives 0, 900
        // and 1801.
        String middle = String.valueOf(graphMax / 2);
        cpuUsageGraph.setCoordinateValueStrings("0", middle, String.valueOf(graphMax));
    }

    private void onGraphUpdate(int temp, int cpuPercentage) {
    }

    /**
     * Plays the same animation twice. The view appears when the first pass starts, the second pass
     * begins 500 ms after the first ends, and the view is hidden when the second pass ends.
     */
    private void showScrollUpGuide() {
        final View scrollUpImg = findViewById(R.id.home_scroll_up_img);
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.home_page_scroll_up_guide_anim);
        final Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.home_page_scroll_up_guide_anim);
        animation2.setStartOffset(500);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                scrollUpImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollUpImg.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollUpImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scrollUpImg.startAnimation(animation1);
    }

    private void refreshBadge() {
        // When the icon badge is red, the current time is stored as the last dismiss time before
        // the badge update is handed to TaskExecutor.
        if (BadgePrefs.isIconRed()) {
            BadgePrefs.setLastBadgeDismiss(System.currentTimeMillis());
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BadgeHelper.updateBadge(getApplicationContext(), R.mipmap.ic_launcher);
            }
        });
    }

    private void stopRunningAnimator() {
        // Cancels the animator only if it is running, but always clears the field.
        if (runningAnimator != null && runningAnimator.isRunning()) {
            runningAnimator.cancel();
        }
        runningAnimator = null;
    }

    private void updateDetectButtonColor() {
        // The abnormal color needs both a cooling state other than 4 and an abnormal last sample;
        // either condition alone gives the normal color.
        if (CpuCoolManager.getInstance().getCoolState() != 4
                && !isNormal) {
            detectButton.setTextColor(getResources().getColor(R.color.mainpage_cooling_bt_color_abnormal));
        } else {
            detectButton.setTextColor(getResources().getColor(R.color.mainpage_cooling_bt_color_normal));
        }
    }
}
