/*
 * Handles install broadcasts. Every intent is first handed to InstallReferrerReceiver before its
 * action is checked, so that receiver also sees intents without an action. For a non-empty Play
 * Store install referrer, the referrer is reported and stored. The user is then marked organic or
 * not in both SettingsStore and SceneState before the app refreshes its scene state.
 */
package com.galneto.smartcooler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galneto.smartcooler.util.StatsReporter;
import com.duapps.scene.SceneState;
import com.ipl.iplclient.receiver.InstallReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        InstallReferrerReceiver receiver = new InstallReferrerReceiver();
        receiver.onReceive(context, intent);
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals("com.android.vending.INSTALL_REFERRER")) {
            final String referrer = intent.getStringExtra("referrer");
            if (!TextUtils.isEmpty(referrer)) {
                StatsReporter.reportInstallReferrer(referrer);
                // 保存referrer
                SettingsStore.setRr(referrer);
                // A referrer containing "organic" anywhere marks the user organic; any other
                // non-empty value marks them non-organic. An empty referrer changes nothing.
                if (!TextUtils.isEmpty(referrer) && !referrer.contains("organic")) {
                    SettingsStore.setOrganUser(false);
                    SceneState.setOrganic(false);
                    SmartCoolerApp.getInstance().refreshSceneState();
                } else {
                    SettingsStore.setOrganUser(true);
                    SceneState.setOrganic(true);
                    SmartCoolerApp.getInstance().refreshSceneState();
                }
            }
        }
    }
}
