/*
 * Reacts to a broadcast whose action is duscene_pull_ad_action_ followed by the app's package
 * name. It pulls ad data three times: at once, 30 seconds later, and 60 seconds after the second
 * pull. Any other action is only logged.
 */
package com.duapps.recommdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.duapps.scene.AppContext;
import com.duapps.utils.DebugLog;

/**
 * 定时发起数据请求 接收器
 */
public class PeriodPullReceiver extends BroadcastReceiver {

    /**
     * new Handler() binds to the looper of the thread that creates the receiver, and that looper
     * runs the delayed pulls.
     */
    private Handler handler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DebugLog.isDebug()) {
            DebugLog.log("AdRequestManager", "receive action: " + action);
        }

        if (TextUtils.equals(action, "duscene_pull_ad_action_" + context.getPackageName())) {
            schedulePulls(context);
        }
    }

    private void schedulePulls(final Context context) {
        if (DebugLog.isDebug())
            DebugLog.log("AdRequestManager", "pull data 1st, will pull 2nd after 30 sceonds");
        AppContext.pullData();
        // 第二次30s后请求
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DebugLog.isDebug())
                    DebugLog.log("AdRequestManager", "pull data 2nd, will pull 3rd after 1 minutes");
                AppContext.pullData();
                // 第三次60s后请求
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (DebugLog.isDebug())
                            DebugLog.log("AdRequestManager", "pull data 3rd");
                        AppContext.pullData();
                    }
                }, 60 * 1000);

            }
        }, 30 * 1000);
    }

}
