/*
 * Runs the junk-clean screen. It scans for trash, shows what it found in an expandable list
 * grouped by kind, cleans the chosen items and plays a finish animation. The state field steers
 * most branches. On resume, the screen either starts a real scan through a ScanTask or, when the
 * last clean was under two minutes ago, plays back a scan that only cycles installed app labels
 * while the circle animates. Scan reports arrive through onScanProgress and onScanFinished; these
 * hop to the UI thread, build a TrashAdapter and slide the circle away to reveal the list. The
 * bottom button starts the clean, circleListener's callbacks lead to finishClean, and cleaned byte
 * counts are added to a stored running total.
 */
package com.galneto.cleanmaster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneto.cleanmaster.model.CleanSettings;
import com.galneto.cleanmaster.model.CleanType;
import com.galneto.cleanmaster.model.TrashResult;
import com.galneto.cleanmaster.model.item.CacheItem;
import com.galneto.cleanmaster.model.item.CleanItem;
import com.galneto.cleanmaster.task.ScanTask;
import com.galneto.cleanmaster.task.TaskListener;
import com.galneto.cleanmaster.task.TaskManager;
import com.galneto.cleanmaster.task.TrashEventListener;
import com.galneto.cleanmaster.util.AnimationHelper;
import com.galneto.cleanmaster.util.PackageUtil;
import com.galneto.cleanmaster.util.PrefsStore;
import com.galneto.cleanmaster.view.BgColorGradientView;
import com.galneto.cleanmaster.view.BubbleAnimationView;
import com.galneto.smartcooler.cpuguard.ui.CommonDialog;
import com.galneto.cleanmaster.view.CompleteShowMarkView;
import com.galneto.cleanmaster.view.circle.CircleCallback;
import com.galneto.cleanmaster.view.circle.CleanTextLayout;
import com.galneto.cleanmaster.view.circle.TrashGreatCircleView;
import com.galneto.cleanmaster.view.circle.TrashTextAnimator;
import com.galneto.cleanmaster.view.trash.ApkTrash;
import com.galneto.cleanmaster.view.trash.AppGroup;
import com.galneto.cleanmaster.view.trash.CacheGroup;
import com.galneto.cleanmaster.view.trash.EntryItem;
import com.galneto.cleanmaster.view.trash.ResidualTrash;
import com.galneto.cleanmaster.view.trash.TrashAdapter;
import com.galneto.cleanmaster.view.trash.TrashCleanLayout;
import com.galneto.cleanmaster.view.trash.TrashGroup;
import com.galneto.cleanmaster.view.trash.TrashItem;
import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.util.Logger;
import com.duapps.utils.TextSanitizer;
import com.ftes.emergency.EmergencyManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TrashCleanActivity extends BaseSpringCardActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        TrashEventListener, TrashAdapter.Callback {

    /**
     * Phases of the screen. STATE_FAKE_RESCAN marks the played-back scan shown soon after a clean.
     * A null state means no phase has started yet in this instance, which startFakeRescan uses to
     * tell a first resume from later ones.
     */
    public enum CleanState {
        STATE_SCANNING, STATE_SCAN_FINISHED, STATE_CLEANING, STATE_CLEAN_FINISHED,
        STATE_FAKE_RESCAN
    }
    /**
     * Set in onBottomButtonClicked from whether the task's result was non-empty once the clean
     * started, and forced true when a played-back scan ends. In STATE_CLEAN_FINISHED it chooses
     * between the done circle and showing the result list again.
     */
    private boolean pendingClean;
    private TrashTextAnimator circleTextHelper;
    private TrashTextAnimator bottomTextHelper;
    protected ExpandableListView expandableList;
    private CleanTextLayout circleTextLayout;
    /* 结束清理时，显示白色的mark和下方的小字时所用的layout和view */
    private RelativeLayout cleanedBottomLayout;
    private BgColorGradientView bgGradientView;
    private BubbleAnimationView bubbleAnimationView;
    /* 动画结束时显示的mark */
    private CompleteShowMarkView completeMarkView;
    /* 雪花动画 */
    private ImageView snowView;
    private Context context;
    private TrashGreatCircleView circleView;
    private View headerLayout;
    private TextView scanContentView;
    private TextView scanHeadView;
    private TextView bottomButton;
    /** listview的LayoutParams */
    private RelativeLayout.LayoutParams listLayoutParams;
    private TextView mainTitleView;
    /**
     * Volatile so that callbacks which may run off the main thread, such as onScanProgress and the
     * scan watchdog, read the latest phase.
     */
    private volatile CleanState state;
    protected TrashAdapter trashAdapter;
    /**
     * Maps each group's simple class name to its position in the adapter. createAdapter rebuilds
     * it, so two groups of the same class would keep only the later index.
     */
    private HashMap<String, Integer> groupIndexMap = new HashMap<String, Integer>();
    private long lastScanTime;
    /**
     * List top margin captured when restoreHeader starts; the header animation grows the margin
     * from this base.
     */
    private int savedTopMargin;
    private CommonDialog stopDialog;
    /**
     * Sum of the sizes of the items chosen for the current clean. This is the amount added to the
     * stored total and shown on the finish text and card.
     */
    private long trashSize;
    /**
     * Total size of the scan result when the clean began. When above zero, it switches on the size
     * text in updateCircleText and the size title in getCardTitle.
     */
    private long cleanableSize;
    /**
     * Last size and progress pushed to the circle during a scan, so onScanProgress redraws only on
     * change. startRealScan zeroes both, so the first report of a new scan always draws.
     */
    private long lastTrashSize = 0;
    private int lastProgress = 0;
    private TrashResult trashResult;
    private ScanTask scanTask = null;
    private TrashCleanLayout cleanLayout;
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it runs on the main looper. Messages with what == 1 carry an app label, queued by the
     * played-back scan, which is shown as the path being scanned.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                String content = (String) message.obj;
                scanContentView.setText(getResources().getString(
                        R.string.trash_scanning_path, content));
            }
        }
    };

    /**
     * Receives the circle view's animation callbacks; only the expand-done and rescan-done
     * callbacks act.
     */
    CircleCallback circleListener = new CircleCallback() {

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onShrinkDone() {
        }

        @Override
        public void onExpandDone() {
            // finishClean may already have run from the back-press dialog's confirm button, and it
            // sets STATE_CLEAN_FINISHED before returning. This guard keeps the finish animation
            // and the total update from running a second time.
            if (state == CleanState.STATE_CLEAN_FINISHED) {
                return;
            }
            finishClean();
        }

        @Override
        public void onRescanDone() {
            // Ends the played-back scan. It hides the scan text and drops any app labels still
            // queued; for example, with 40 labels at 100 ms steps, every label due after the
            // circle finishes is dropped. It also closes the back-press dialog and adds trashSize
            // to the stored total.
            scanContentView.setVisibility(View.GONE);
            scanHeadView.setVisibility(View.GONE);
            messageHandler.removeMessages(1);
            if (stopDialog != null) {
                stopDialog.dismiss();
            }
            accumulateCleaned(context, trashSize);
            // Marks the screen as holding an earlier clean, so onBottomButtonClicked keeps the done
            // display instead of re-showing results.
            pendingClean = true;
            bubbleAnimationView.stop();
            bubbleAnimationView.setVisibility(View.INVISIBLE);
            // Moves to the end-of-clean blue gradient almost at once, where beginClean fades to
            // the same gradient over 2000 ms.
            bgGradientView.animateTo(BgColorGradientView.GradientType.ENDBLUES, 10);
            checkStoragePermission();
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trash_clean);
        context = this;
        // bindViews fills every view field this class uses; methods such as onResume and the
        // callbacks dereference them without null checks.
        bindViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHooks();
    }

    private void setupHooks() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing starts while the clean layout is hidden, and setupViews leaves it GONE. Each
        // visible resume goes through resumeScan, which then decides whether to start a scan, play
        // one back or do nothing.
        if (cleanLayout.getVisibility() != View.VISIBLE) return;
        resumeScan();
    }

    private void resumeScan(){
        // When the permission guide flag is set, every permission outcome still enters
        // startFakeRescan; only the stored permissionGranted value differs. In each callback,
        // startFakeRescan runs before the flag is assigned.
        if (PrefsStore.isPermissionGuildPage(context)) {
            checkPermissions(requiredPermissions, new PermissionListener() {

                @Override
                public void onDismiss() {
                    startFakeRescan();
                    permissionGranted = false;
                }

                @Override
                public void onRefused(List<String> refusedPermissions) {
                    startFakeRescan();
                    permissionGranted = false;
                }

                @Override
                public void onGranted(List<String> acceptedPermissions) {
                    startFakeRescan();
                    permissionGranted = true;
                }
            });
        } else {
            startFakeRescan();
            permissionGranted = false;
        }
    }

    /* 模拟扫描 */
    private void startFakeRescan() {
        // A null state means the first resume of this instance. A clean stamp under 120000 ms (two
        // minutes) old leads to a played-back scan instead of a real one. A stored stamp of 0,
        // written when a clean had nothing, gives a very large difference and therefore a real
        // scan.
        if (state == null) {
            long lastCleanTime = PrefsStore.getTrashCleanAllDefault(context);
            if (System.currentTimeMillis() - lastCleanTime < 120 * 1000) {
                state = CleanState.STATE_FAKE_RESCAN;
                String[] apps = PackageUtil.getInstalledAppLabels(context);
                long when = SystemClock.uptimeMillis();
                // Queues one label per installed app, 100 ms apart, starting now. With 30 apps the
                // last label appears 2.9 s after the first.
                for (String app : apps) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = app;
                    messageHandler.sendMessageAtTime(msg, when);
                    when += 100;
                }
                scanContentView.setVisibility(View.VISIBLE);
                scanHeadView.setVisibility(View.VISIBLE);
                bottomButton.setEnabled(false);
                bottomButton.setText(R.string.trash_scanning);
                circleView.startRescan(circleListener);
                // Only the scan time is stamped here. The clean stamp is left untouched, so the
                // two-minute window keeps counting from the last real clean.
                PrefsStore.setLastScanTime(SmartCoolerApp.getInstance(), System.currentTimeMillis());
                bubbleAnimationView.setVisibility(View.VISIBLE);
                bubbleAnimationView.start();
            } else {
                startRealScan();
            }
        } else if (state == CleanState.STATE_FAKE_RESCAN || state == CleanState.STATE_CLEAN_FINISHED) {
            long lastCleanTime = PrefsStore.getTrashCleanAllDefault(context);
            if (lastCleanTime != 0 && System.currentTimeMillis() - lastCleanTime > 120 * 1000) {
                bottomButton.setEnabled(false);
                bottomButton.setVisibility(View.VISIBLE);
                startRealScan();
            }
        }
    }

    private void startRealScan() {
        // Resets the change trackers, puts the UI into scanning through beginScan, then creates
        // the task with this activity passed in.
        lastScanTime = System.currentTimeMillis();
        lastTrashSize = 0;
        lastProgress = 0;
        beginScan();
        scanTask = (ScanTask) TaskManager.getInstance().createTask(this, false, false);
        // Watchdog posted through the app: after 20000 ms it forces the scan to finish if the
        // screen is still scanning. It reads scanTask and state when it runs, not when it is
        // posted.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                if (scanTask != null && state == CleanState.STATE_SCANNING) {
                    scanTask.forceFinish(true);
                }
            }
        };
        SmartCoolerApp.postDelayed(task, 20000);
    }

    private void bindViews() {
        bottomButton = (TextView) findViewById(R.id.bottom_button);
        bottomButton.setOnClickListener(this);
        snowView = (ImageView) findViewById(R.id.trash_clean_snow);
        bgGradientView = (BgColorGradientView) findViewById(R.id.bgcolor_gradient);
        cleanedBottomLayout = (RelativeLayout) findViewById(R.id.trash_cleaned_bottom_layout);
        TextView bottomNumView = (TextView) findViewById(R.id.trash_size_bottom_text_view);
        TextView bottomUnitView = (TextView) findViewById(R.id.trash_unit_bottom_text_view);
        TextView bottomFoundView = (TextView) findViewById(R.id.trash_cleaned_bottom_text_view);
        bottomTextHelper = new TrashTextAnimator(bottomNumView, bottomUnitView, bottomFoundView, this);
        cleanLayout = (TrashCleanLayout) findViewById(R.id.trash_clean_layout);
        headerLayout = findViewById(R.id.trash_clean_header_layout);
        circleView = (TrashGreatCircleView) findViewById(R.id.trash_clean_view);
        circleView.setOnClickListener(this);
        bubbleAnimationView = (BubbleAnimationView) findViewById(R.id.bubble_animation_view);
        completeMarkView = (CompleteShowMarkView) findViewById(R.id.complete_mark);
        scanContentView = (TextView) findViewById(R.id.trash_scanning_content);
        scanHeadView = (TextView) findViewById(R.id.trash_scanning_head);
        expandableList = (ExpandableListView) findViewById(R.id.list);
        // List clicks stay off during the scan; showScanResult makes the list clickable once
        // results are shown.
        expandableList.setClickable(false);
        expandableList.setOnChildClickListener(this);
        expandableList.setOnGroupClickListener(this);
        expandableList.setFadingEdgeLength(0);
        // Kept as the live params object. animateToResultList and restoreHeader change its
        // topMargin and apply it again on every animation frame.
        listLayoutParams = (RelativeLayout.LayoutParams) expandableList.getLayoutParams();
        circleTextLayout = (CleanTextLayout) findViewById(R.id.trash_circle_text_wrapper);
        circleTextHelper = new TrashTextAnimator(circleTextLayout, this);
        // Once the circle text knows its size, it is laid out again using the measured height.
        circleTextHelper.setSizeListener(new TrashTextAnimator.SizeListener() {

            @Override
            public void onSizeReady(int w, int h) {
                circleTextHelper.applyLayout(h, TrashCleanActivity.this);
            }
        });
        // The circle view holds only a weak reference to the text animator; the strong reference
        // stays in circleTextHelper.
        circleView.textAnimator = new WeakReference<TrashTextAnimator>(circleTextHelper);

        mainTitleView = (TextView) findViewById(R.id.clean_main_title);
        mainTitleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button slides and fades out together after a 100 ms delay. Both the end and the
        // cancel paths leave it GONE with alpha back at 1, so a later VISIBLE shows it fully
        // opaque. onBottomButtonClicked runs at once and does not wait for the animation.
        if (v == bottomButton) {
            AnimatorSet bottomAnimator = AnimationHelper.translateView(
                    bottomButton, 0, 200, new LinearInterpolator(), 200);
            bottomAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomButton.setVisibility(View.GONE);
                    bottomButton.setAlpha(1f);
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                    bottomButton.setVisibility(View.GONE);
                    bottomButton.setAlpha(1f);
                }
            });
            ValueAnimator bottomTranslator = AnimationHelper.alphaAnimator(300, 1, 0, bottomButton, new LinearInterpolator());
            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(100);
            set.playTogether(bottomAnimator, bottomTranslator);
            set.start();
            onBottomButtonClicked();
        } else if (v == mainTitleView) {
            finish();
        }
    }

    /**
     * Acts in only two states. After a scan it starts cleaning the selected items; after a clean
     * it either shows the result list again or shows the done circle. Any other state ignores the
     * click.
     */
    public void onBottomButtonClicked(){
        if (state == CleanState.STATE_SCAN_FINISHED) {
            // If the result list is still up, the header animates back in while the clean starts.
            if (expandableList.getVisibility() == View.VISIBLE) {
                restoreHeader();
            }
            List<CleanItem> items = trashAdapter.getSelected();
            // trashSize is the sum over the selected items; for example, selections of 10 MB, 5 MB
            // and 1 MB give 16 MB. cleanableSize keeps the whole result total, selected or not.
            cleanableSize = trashResult.getTotalSize();
            trashSize = 0;
            for (CleanItem item : items) {
                trashSize += item.size;
            }
            scanTask.startClean(new TaskListener() {
                @Override
                public void onDone() {
                }
            }, items);
            // The stamp written here is what startFakeRescan reads. A non-empty result stamps the
            // current time, so a new screen opened within two minutes plays back a scan. An empty
            // result stores 0, which on a first resume leads to a real scan.
            pendingClean = !scanTask.getResult().isEmpty();
            if (pendingClean) {
                PrefsStore.setTrashCleanAllDefault(context, System.currentTimeMillis());
            } else {
                PrefsStore.setTrashCleanAllDefault(context, 0);
            }
            beginClean();
        } else if (state == CleanState.STATE_CLEAN_FINISHED){
            // With nothing pending, the card is hidden and the scan result in trashResult is shown
            // in the list again.
            if (!pendingClean) {
                cardArea.setVisibility(View.GONE);
                circleView.startFinish();
                showScanResult();
            } else {
                showCircleDone();
            }
        }
    }

    private void showCircleDone() {
        circleView.showDone();
    }

    private void beginScan() {
        // The progress arc starts from 0. The button stays disabled with the scanning label until
        // showScanResult or the empty-result path in handleScanResult changes it.
        state = CleanState.STATE_SCANNING;
        cleanLayout.setIsScanFinished(false);
        circleView.setProgressLength(0);
        circleView.startScanning();
        bottomButton.setEnabled(false);
        bottomButton.setText(R.string.trash_scanning);
        bottomButton.setVisibility(View.VISIBLE);
        scanContentView.setVisibility(View.VISIBLE);
        scanHeadView.setVisibility(View.VISIBLE);
        bubbleAnimationView.setVisibility(View.VISIBLE);
        bubbleAnimationView.start();
    }

    /*显示扫描结果*/
    private void showScanResult() {
        state = CleanState.STATE_SCAN_FINISHED;
        cleanLayout.setIsScanFinished(true);
        circleView.setProgressLength(360);
        // A null result is drawn as size 0, which also picks the background colour for an empty
        // total.
        long size = trashResult != null ? trashResult.getTotalSize() : 0;
        updateBgColor(size);
        cleanLayout.setTipsSize(size);
        circleView.setTrashSize(size);
        circleView.invalidate();
        bottomButton.setText(R.string.cleanmaster_notification_button);
        bottomButton.setTextColor(Color.WHITE);
        bottomButton.setBackgroundResource(R.drawable.cpu_bottom_content_bg_normal);
        bottomButton.setEnabled(true);
        scanContentView.setVisibility(View.GONE);
        scanHeadView.setVisibility(View.GONE);
        expandableList.setClickable(true);
        if (stopDialog != null) {
            stopDialog.dismiss();
        }
        // Groups of class AppGroup and CacheGroup start collapsed and all others expanded. Group 0
        // is then forced open, so a first group of either of those classes is shown expanded
        // anyway.
        Set<String> keys = groupIndexMap.keySet();
        for (String type : keys) {
            int value = groupIndexMap.get(type);
            boolean defaultCollapse = (type.equals(AppGroup.class.getSimpleName()) ||
                    type.equals(CacheGroup.class.getSimpleName()));
            if (defaultCollapse) {
                expandableList.collapseGroup(value);
            } else {
                expandableList.expandGroup(value);
            }
        }
        if (!groupIndexMap.isEmpty()) {
            boolean expand = expandableList.isGroupExpanded(0);
            if (!expand) {
                expandableList.expandGroup(0);
            }
        }
        // The list is made visible before animateToResultList slides the circle away above it.
        expandableList.setVisibility(View.VISIBLE);
        animateToResultList();
    }

    private void beginClean() {
        state = CleanState.STATE_CLEANING;
        cleanLayout.setIsCleaning(true);
        bottomButton.setEnabled(false);
        bottomButton.setText(R.string.trash_cleanning);
        circleView.setTrashSize(trashSize);
        // Speed 10 is the pace for a normal clean; the back-press dialog's confirm button sets 360
        // instead before ending the clean.
        circleView.setCleanSpeed(10);
        // Hands circleListener to the circle view; its onExpandDone is the path that runs
        // finishClean when the clean animation ends.
        circleView.startCleaning(circleListener);
        bgGradientView.animateTo(BgColorGradientView.GradientType.ENDBLUES, 2000);
    }

    /**
     * Plays the finish sequence. The circle text fades out over 100 ms while the mark fades in;
     * when the fade ends, the cleaned-size text appears and the mark is shown. The mark's
     * callbacks start the snow, then 500 ms after the mark is shown they fade the bottom text,
     * mark and snow over 200 ms. When the snow fade ends, the mark hides and
     * checkStoragePermission runs.
     */
    private void finishClean() {
        circleView.setProgressLength(360);
        circleView.postInvalidate();
        completeMarkView.setVisibility(View.VISIBLE);
        completeMarkView.setAlpha(1f);
        completeMarkView.setAnimationListener(new CompleteShowMarkView.MarkAnimationListener() {
            @Override
            public void onMarkShown() {
                Animator.AnimatorListener fadeBottomListener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        completeMarkView.hide();
                        checkStoragePermission();
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                };
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomTextHelper.fadeTo(false, 200, null);
                        AnimationHelper.fadeView(200, 1, 0, completeMarkView, new LinearInterpolator());
                        AnimationHelper.fadeView(200, 1, 0, snowView,new LinearInterpolator()).addListener(fadeBottomListener);
                    }
                }, 500);
            }

            @Override
            public void onSnowStart() {
                Animation snowAnim = AnimationUtils.loadAnimation(context, R.anim.trash_clean_finish_snow);
                snowAnim.setFillAfter(true);
                snowView.startAnimation(snowAnim);
                snowView.setVisibility(View.VISIBLE);
            }
        });
        circleTextHelper.fadeTo(false, 100, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                AnimationHelper.fadeView(100, 0, 1, completeMarkView, new LinearInterpolator());
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                circleTextHelper.fadeTo(false, 0, null);
                cleanedBottomLayout.setVisibility(View.VISIBLE);
                bottomTextHelper.fadeTo(true, 100, null);
                completeMarkView.show();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        completeMarkView.setVisibility(View.VISIBLE);
        // State and button change right away, not when the animations end. Later onExpandDone
        // calls and back presses during the animation therefore see the clean as finished.
        state = CleanState.STATE_CLEAN_FINISHED;
        cleanLayout.setIsCleaning(false);
        bottomButton.setEnabled(true);
        bottomButton.setText(R.string.trash_scan_finish);
        scanContentView.setVisibility(View.GONE);
        scanHeadView.setVisibility(View.GONE);
        if (stopDialog != null) {
            stopDialog.dismiss();
        }
        // Adds the bytes chosen for this clean to the stored total and refreshes the bottom size
        // text.
        accumulateCleaned(this, trashSize);
    }

    @Override
    public void onScanProgress(final String path, final int progress, final long size) {
        // The state check runs on the calling thread before the hop to the UI thread. Reports that
        // arrive while cleaning, finished or playing back a scan are dropped.
        if (state != CleanState.STATE_SCANNING)
            return;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)) {
                    scanContentView.setText(getResources().getString(R.string.trash_scanning_path, path));
                }
                if (progress != lastProgress) {
                    // Progress is a percentage mapped onto the arc in degrees: 45 gives 360 * 45 /
                    // 100 = 162. Integer division truncates, so 33 gives 118.
                    int angle = 360 * progress / 100;
                    circleView.setProgressLength(angle);
                    lastProgress = progress;
                }
                // Circle size, tips text, background colour and redraw update only when the
                // reported size differs from the last one.
                if (size != lastTrashSize) {
                    circleView.setTrashSize(size);
                    circleView.invalidate();
                    cleanLayout.setTipsSize(size);
                    updateBgColor(size);
                    lastTrashSize = size;
                }
            }
        });
    }

    private void updateBgColor(long totalSize) {
        // The gradient type comes from the total size through the view's own mapping.
        bgGradientView.setColorType(bgGradientView.colorTypeFor(totalSize));
    }

    /**
     * Builds the displayed result from the task's settings. A null result or a non-positive total
     * skips the list: the screen goes straight to STATE_CLEAN_FINISHED with the button hidden.
     * Otherwise the adapter is built and the result list shown on the UI thread, and
     * resultShowTime is stamped.
     */
    public void handleScanResult() {
        trashResult = TrashResult.fromSettings(scanTask.getResult());
        if (trashResult == null || trashResult.getTotalSize() <= 0) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    state = CleanState.STATE_CLEAN_FINISHED;
                    bottomButton.setVisibility(View.GONE);
                    cleanLayout.setIsCleaning(false);
                    bottomButton.setEnabled(true);
                    scanContentView.setVisibility(View.GONE);
                    scanHeadView.setVisibility(View.GONE);
                    if (stopDialog != null) {
                        stopDialog.dismiss();
                    }
                    checkStoragePermission();
                }
            });
        } else {
            lastScanTime = 0;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    trashAdapter = createAdapter(trashResult.getGroups());
                    expandableList.setAdapter(trashAdapter);
                    showScanResult();
                    resultShowTime = System.currentTimeMillis();
                }
            });
        }
    }

    /**
     * Fades the circle and slides it up by half its height over 500 ms, pulling the list up with
     * it. The bottom button cannot be clicked while this runs and is enabled again at the end.
     */
    void animateToResultList() {
        final int circleHeaderHeight = circleView.getHeight();
        int listViewTopMargin = listLayoutParams.topMargin;
        Logger.info("main", "init topMargin : " + listLayoutParams.topMargin);
        circleTextHelper.animateIn(350, 20);
        bubbleAnimationView.setVisibility(View.GONE);
        bubbleAnimationView.stop();
        Animator circleViewAnimator = AnimationHelper.slideAnimate(
                context, circleView, 500, null, -(circleHeaderHeight / 2), 1, 0,
                new AnimationHelper.UpdateListener() {
                    @Override
                    public void onUpdate(float factor) {
                        // The list margin drops from its starting value by the circle height times
                        // (1 - factor), with explansion_margin_top as the floor. For example, a
                        // start of 600, height 400 and factor 0.25 give 600 - 300 = 300, raised to
                        // the floor if that dimension is larger.
                        float marginTop = listViewTopMargin - (int) (circleHeaderHeight * (1 - factor));
                        float finalMargin = getResources().getDimensionPixelSize(R.dimen.explansion_margin_top);
                        if (marginTop <= finalMargin) {
                            marginTop = finalMargin;
                        }
                        circleView.setAlpha(factor);
                        listLayoutParams.topMargin = (int) (marginTop);
                        expandableList.setLayoutParams(listLayoutParams);
                        cleanLayout.updateListLayout(listLayoutParams, false);
                    }
                });
        circleViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bottomButton.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomButton.setClickable(true);
                cleanLayout.setIsScanFinished(true);
            }
        });

    }

    /**
     * Reverses animateToResultList. The header slides back in over 500 ms while the list's top
     * margin grows back; then the result is rebuilt, the layout is marked as not shrunk and the
     * list is hidden.
     */
    private void restoreHeader() {
        cleanLayout.updateListLayout(null, true);
        boolean justShrunk = cleanLayout.isShrunk();
        // A shrunk layout starts the slide from 0. Otherwise it starts from 1, which gives no
        // travel, so the margin stays at its saved value.
        float fromFactor = justShrunk ? 0 : 1;
        final int height = circleView.getHeight();
        // The base margin is captured only while the list is showing, which is also the only case
        // in which the frame update uses it.
        if (expandableList.getVisibility() == View.VISIBLE) {
            savedTopMargin = listLayoutParams.topMargin;
        }
        Animator headerAnimator = AnimationHelper.slideAnimate(context, headerLayout, 500, null, 0,
                fromFactor, 1, new AnimationHelper.UpdateListener() {
                    @Override
                    public void onUpdate(float factor) {
                        if (expandableList.getVisibility() == View.VISIBLE) {
                            // The margin grows by the circle height times the distance travelled,
                            // capped at trash_clean_list_margintop. For example, a saved margin of
                            // 200, height 400, fromFactor 0 and factor 0.5 give 400, lowered to
                            // the cap if that is smaller.
                            float fromTopMargin = savedTopMargin + (int) ((factor - fromFactor)
                                    * height);
                            float finalMargin = getResources().getDimensionPixelSize(R.dimen.trash_clean_list_margintop);
                            if (fromTopMargin >= finalMargin)
                                fromTopMargin = finalMargin;
                            listLayoutParams.topMargin = (int) fromTopMargin;
                            expandableList.setLayoutParams(listLayoutParams);
                        }
                    }
                });
        headerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                refreshResult();
                cleanLayout.setIsShrink(false);
                expandableList.setVisibility(View.GONE);
                bottomButton.setClickable(true);
            }
        });
    }

    /**
     * Resets the task's CleanSettings in place and rebuilds trashResult and the adapter from them.
     * Without a scan task nothing changes, and a null result keeps the adapter already set.
     */
    private void refreshResult() {
        if (scanTask == null) {
            return;
        }
        CleanSettings result = scanTask.getResult();
        result.reset();
        trashResult = TrashResult.fromSettings(result);
        if (trashResult != null) {
            trashAdapter = createAdapter(trashResult.getGroups());
            expandableList.setAdapter(trashAdapter);
        }
    }

    /**
     * Rebuilds groupIndexMap from the group order before creating the adapter, so showScanResult
     * can find groups by class. The activity is passed twice, along with the list.
     */
    protected TrashAdapter createAdapter(List<TrashGroup> groups) {
        groupIndexMap.clear();
        final int N = groups.size();
        for (int i = 0; i < N; i++) {
            TrashGroup group = groups.get(i);
            groupIndexMap.put(group.getClass().getSimpleName(), i);
        }
        return new TrashAdapter(
                context, groups, this, this, expandableList);
    }

    @Override
    public void onTrashEvent(CleanType type, long trashSizeFound) {
    }

    @Override
    public void onScanFinished() {
        handleScanResult();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        // Detail dialogs open only outside scanning and cleaning. Returning false leaves the click
        // unconsumed in either case.
        boolean scanningOrCleaning = state == CleanState.STATE_SCANNING
                || state == CleanState.STATE_CLEANING;
        if (!scanningOrCleaning) {
            TrashAdapter adapter = (TrashAdapter) parent.getExpandableListAdapter();
            TrashGroup group = adapter.getGroups().get(groupPosition);
            TrashItem item = group.getItems().get(childPosition);
            showTrashDetail(item);
        }
        return false;
    }

    private void showTrashDetail(TrashItem item) {

        // The detail dialog is a local, not the stopDialog field, so onBackPressed, onDestroy and
        // the other dismiss calls never touch it.
        final CommonDialog detailDialog = new CommonDialog(context);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog_message, null);
        detailDialog.setContentView(contentView);
        TextView tvDes = (TextView) contentView.findViewById(com.d.canon.R.id.message);
        TextView tvPath = (TextView) contentView.findViewById(R.id.message_path);
        TextView tvSize = (TextView) contentView.findViewById(R.id.message_size);
        TextView tvDate = (TextView) contentView.findViewById(R.id.message_time);

        // Each branch fills title, description, path, size and date, then shows the dialog. The
        // date is the file's last-modified time formatted as yyyy-MM-dd; File.lastModified returns
        // 0 for a missing file, which shows the epoch day.
        if (item instanceof ApkTrash.Item) {
            ApkTrash.Item apkItem = (ApkTrash.Item) item;
            detailDialog.setTitle(R.string.useless_apk_trash_item);
            String message = apkItem.getName();
            tvDes.setText(Html.fromHtml(getString(R.string.trash_clean_apk_dialog_message, message)));
            tvPath.setText(Html.fromHtml(getString(R.string.trash_clean_path, apkItem.item.path)));
            // The apk size comes from apkItem.entry, while the path and date come from
            // apkItem.item.
            tvSize.setText(Html.fromHtml(getString(R.string.trash_clean_size, TextSanitizer.format(apkItem.entry.size))));
            File file = new File(apkItem.item.path);
            long lastModified = file.lastModified();
            tvDate.setText(Html.fromHtml(getString(R.string.trash_clean_date,
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date(lastModified)))));
            detailDialog.show();

        } else if (item instanceof ResidualTrash.Item) {
            ResidualTrash.Item residualItem = (ResidualTrash.Item) item;
            detailDialog.setTitle(R.string.residual_uninstall_trash_item);
            tvDes.setText(Html.fromHtml(context.getString(R.string.trash_clean_app_residual_dialog_message, residualItem.getName())));
            tvSize.setText(Html.fromHtml(getString(R.string.trash_clean_size,TextSanitizer.format(residualItem.getSize()))));

            tvPath.setText(Html.fromHtml(getString(R.string.trash_clean_path,residualItem.entry.path)));
            File file = new File(residualItem.entry.path);
            long lastModified = file.lastModified();
            tvDate.setText(Html.fromHtml(getString(R.string.trash_clean_date,
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date(lastModified)))));
            detailDialog.show();
        } else if (item instanceof EntryItem) {
            CleanItem entry = ((EntryItem) item).entry;
            // Plain entries open a dialog only when the entry is a CacheItem of type
            // APP_TRASH_FILE; any other entry shows nothing.
            if (entry.type == CleanType.APP_TRASH_FILE && entry instanceof CacheItem) {
                CacheItem cacheItem = (CacheItem) entry;
                detailDialog.setTitle(R.string.cache_trash_item);
                String contentGray = getString(
                        R.string.trash_clean_app_cache_dialog_content,
                        cacheItem.packageName, cacheItem.appLabel);
                tvDes.setText(Html.fromHtml(contentGray));
                tvSize.setText(Html.fromHtml(getString(R.string.trash_clean_size, TextSanitizer.format(cacheItem.size))));
                tvPath.setText(Html.fromHtml(getString(R.string.trash_clean_path, cacheItem.path)));
                File file = new File(cacheItem.path);
                long lastModified = file.lastModified();
                tvDate.setText(Html.fromHtml(getString(R.string.trash_clean_date,
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date(lastModified)))));
                detailDialog.show();
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        ImageView expandView = (ImageView) v.findViewById(R.id.expand_image);
        // Toggles the group directly and turns the arrow to 180 degrees when opening and 0 when
        // closing. Returning true keeps the list from running its own toggle, which would undo
        // this one.
        if (expandableList.isGroupExpanded(groupPosition)) {
            // Headers without an expand_image view are still toggled, just with no arrow change.
            if (expandView != null) {
                expandView.setRotation(0);
            }
            expandableList.collapseGroup(groupPosition);
        } else {
            expandableList.expandGroup(groupPosition);
            if (expandView != null) {
                expandView.setRotation(180);
            }
        }
        return true;
    }

    @Override
    public void updateOneShotButton() {
        // Called through TrashAdapter.Callback and ignored while scanning. The total found goes to
        // the circle and the tips text, while the button text and enabled flag follow the
        // cleanable size. With a cleanable size of 0, the button is disabled and an empty string
        // takes the place of the size.
        boolean scanning = state == CleanState.STATE_SCANNING;
        if (!scanning) {
            long totalTrashSize = trashResult != null ? trashResult.getTotalSize() : 0;
            long cleanableSize = trashResult != null ? trashResult.getCleanableSize() : 0;
            boolean enabled = cleanableSize > 0;
            String selected = TextSanitizer.format(cleanableSize);
            cleanLayout.setTipsSize(totalTrashSize);
            circleView.setTrashSize(totalTrashSize);
            circleView.invalidate();
            bottomButton.setText(getString(R.string.trash_clean_oneshot, !enabled ? "" : selected));
            bottomButton.setEnabled(enabled);
        }
    }

    @Override
    public void onBackPressed() {
        // During a scan or a clean, the back key asks for confirmation instead of leaving; in any
        // other state it finishes the activity.
        boolean scanningOrCleaning = state == CleanState.STATE_SCANNING
                || state == CleanState.STATE_CLEANING;
        if (scanningOrCleaning) {
            // The dialog is built once and reused on later presses. Its title and message follow
            // the state at each press.
            if (stopDialog == null) {
                stopDialog = new CommonDialog(context);
                stopDialog.setIcon(R.drawable.common_residua);
                stopDialog.setPositiveButton(0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirm action checks the state at click time. A clean ends at once,
                        // with the speed raised to 360 and finishClean called directly; a scan is
                        // force-finished through its task.
                        if (stopDialog != null) {
                            stopDialog.dismiss();
                        }
                        if (state == CleanState.STATE_CLEANING) {
                            circleView.setCleanSpeed(360);
                            finishClean();
                        } else if (state == CleanState.STATE_SCANNING) {
                            if (scanTask != null)
                                scanTask.forceFinish(true);
                        }
                    }
                });
                // The negative button gets no listener.
                stopDialog.setNegativeButton(0, null);
            }
            String message = "";
            String title = "";
            if (state == CleanState.STATE_CLEANING) {
                title = getString(R.string.trash_clean_stopped_dialog_title);
                message = getString(R.string.trash_clean_stopped_dialog_content);
            } else if (state == CleanState.STATE_SCANNING) {
                title = getString(R.string.trash_scan_stopped_dialog_title);
                message = getString(R.string.trash_scan_stopped_dialog_content);
            }
            stopDialog.setTitle(title);
            stopDialog.setMessage(message);
            if (stopDialog != null) {
                stopDialog.show();
            }
        } else {
            exitActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showPermissionGuide(){
    }

    private void exitActivity() {
        finish();
    }

    /**
     * Refreshes the bottom text, then adds size to the stored total. For example, 50 MB stored
     * plus 16 MB cleaned stores 66 MB; a size of 0 leaves the total unchanged.
     */
    private void accumulateCleaned(Context context, long size) {
        updateCircleText();
        long oldTotal = PrefsStore.getTrashCleanTotal(context);
        PrefsStore.setTrashCleanTotal(context, oldTotal + size);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EmergencyManager.getInstance().setCallback(null);
        // The scan stops walking (it reports its end once more) and the replayed-scan labels still
        // queued are dropped.
        messageHandler.removeCallbacksAndMessages(null);
        if (scanTask != null) {
            scanTask.forceFinish(false);
        }
        if (stopDialog != null) {
            // Dismissed only if it is showing, then the field is cleared so later code sees no
            // dialog.
            if (stopDialog.isShowing()) {
                stopDialog.dismiss();
            }
            stopDialog = null;
        }
    }

    /**
     * The found-text label is always set. The size and unit texts are set only when cleanableSize
     * is above zero, from the two parts formatParts gives for trashSize: number first, unit
     * second.
     */
    protected void updateCircleText() {
        bottomTextHelper.setFoundText(getString(R.string.circle_view_no_need_cleaned));
        if (cleanableSize > 0) {
            String size = TextSanitizer.formatParts(trashSize)[0];
            String unit = TextSanitizer.formatParts(trashSize)[1];
            bottomTextHelper.setSizeText(size);
            bottomTextHelper.setUnitText(unit);
        }
    }

    @Override
    protected String getTitleText() {
        return null;
    }
    @Override
    protected String getCardSubtitle() {
        // With a non-zero cleanableSize, the subtitle is the cleaned message; otherwise it is the
        // no-trash message.
        boolean hasSomething = cleanableSize > 0;
        return hasSomething ? getString(R.string.circle_view_no_need_cleaned)
                : getString(R.string.scan_end_no_trash);
    }
    @Override
    protected String getCardTitle() {
        // With a non-zero cleanableSize, the title is trashSize as number, a space, then unit;
        // otherwise it is a blank three-space title.
        boolean hasSomething = cleanableSize > 0;
        return hasSomething ? TextSanitizer.formatParts(trashSize)[0] + " " + TextSanitizer.formatParts(trashSize)[1] : "   ";
    }
    @Override protected void setupViews() {
        // Hides the clean layout, so onResume skips the scan flow for as long as it stays hidden.
        cleanLayout.setVisibility(View.GONE);
    }
    @Override protected void setupCardContent() { }
    @Override protected void onCardReady() { }
}
