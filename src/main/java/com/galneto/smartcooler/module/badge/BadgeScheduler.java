/*
 * Schedules the periodic check that puts a badge on the launcher icon. scheduleCheck posts the
 * first check task after the longer of two waits. Each run records its time and reposts itself
 * through postCheck, which never waits less than 20 minutes. A run shows the badge at once if the
 * home page was not shown for over 12 hours, or later if the fetched CPU temperature is above the
 * limit.
 */
package com.galneto.smartcooler.module.badge;

import com.galneto.smartcooler.R;
import com.galneto.smartcooler.SettingsStore;
import com.galneto.smartcooler.SmartCoolerApp;
import com.galneto.smartcooler.cpuguard.CpuDataManager;
import com.galneto.smartcooler.cpuguard.CpuGuardHelper;

import java.util.concurrent.TimeUnit;

/**
 * 定时检测，满足条件时在桌面图标上显示红点
 */
public class BadgeScheduler {


    public static void scheduleCheck() {
        long now = System.currentTimeMillis();

        long timeToASchedule = 0;

        // 距上次不再提醒未满间隔时，等到间隔结束
        long lastBadgeDismiss = BadgePrefs.getLastBadgeDismiss();
        // The time left before a dismissed badge may return; an interval of 4 hours with a dismiss
        // 3 hours ago leaves 1 hour.
        long timeUntilNextBadge = lastBadgeDismiss + BadgePrefs.getIntervalTime() - now;
        if (timeUntilNextBadge > 0) {
            timeToASchedule = timeUntilNextBadge;
        }

        // 距上次检测不足20分钟
        long timeSinceLastCheck =  now - BadgePrefs.getLastBadgeCheck();
        long checkInterval = TimeUnit.MINUTES.toMillis(20);

        long checkDelay = 0;
        // The rest of the 20-minute gap since the last check; a check 5 minutes ago leaves 15
        // minutes.
        if( timeSinceLastCheck <= checkInterval){
            checkDelay = checkInterval - timeSinceLastCheck;
        }

        // The larger wait wins, so with the numbers above the task runs in 1 hour; when both waits
        // are 0 it is posted with no delay.
        if (timeToASchedule <= checkDelay) {
            timeToASchedule = checkDelay;
        }

        BadgeCheckTask task = new BadgeCheckTask();

        SmartCoolerApp.postDelayed(task, timeToASchedule);
    }

    private static class BadgeCheckTask implements Runnable {


        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Recorded first, so a later scheduleCheck keeps 20 minutes from this run.
            BadgePrefs.setLastBadgeCheck(now);

            if(!BadgePrefs.isSwitchOn()){
                postCheck(1200000L);
                return;
            }

            // 如果已经在展示状态
            if(BadgePrefs.isIconRed()){
                postCheck(BadgePrefs.getIntervalTime());
                return;
            }

            // 如果在不通知的时间段
            long nextBadgeTime = BadgePrefs.getLastBadgeDismiss() + BadgePrefs.getIntervalTime();
            if( nextBadgeTime > now){
                postCheck(nextBadgeTime - now);
                return;
            }

            // 超过12小时未打开首页则直接显示红点
            long lastUsed = now - SettingsStore.getLastHomeShow();
            // A last-shown time in the future counts as just used.
            if (lastUsed <=0) {
                lastUsed = 0;
            }
            if (lastUsed > 43200000L) {
               BadgeHelper.showBadge(SmartCoolerApp.getInstance(), 1, R.mipmap.ic_launcher);
               postCheck(BadgePrefs.getIntervalTime());
               return;
            }

            CpuGuardHelper.fetchCpuTemp(new CpuGuardHelper.TempCallback() {
                @Override
                public void onTemp(int temp) {
                    if(temp > CpuDataManager.getInstance().getTempLimit()){
                        BadgeHelper.showBadge(SmartCoolerApp.getInstance(), 1, R.mipmap.ic_launcher);
                        // This same task is passed in, so the 20-minute repost queued below can
                        // give way to one at the badge interval.
                        SmartCoolerApp.removeCallbacks(BadgeCheckTask.this);
                        postCheck(BadgePrefs.getIntervalTime());
                    }
                }
            });

            // 20分钟后再次检测
            postCheck(1200000L);
        }

        /**
         * 不足20分钟时按20分钟安排下次检测
         * @param timeToASchedule
         */
        private void postCheck(long timeToASchedule) {
            // A request for 5 minutes becomes 20 minutes; a request for 4 hours is kept.
            if(timeToASchedule <= 1200000L){
                timeToASchedule = 1200000L;
            }

            SmartCoolerApp.postDelayed(this, timeToASchedule);

        }
    }

}
