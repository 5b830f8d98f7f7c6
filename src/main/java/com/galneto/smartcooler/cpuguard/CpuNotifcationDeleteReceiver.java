/*
 * Reacts to the CPU notification's delete broadcast by calling CpuGuardNotifier.stopDelayedCancel,
 * and ignores every other action.
 */
package com.galneto.smartcooler.cpuguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galneto.smartcooler.cpuguard.ui.CpuGuardNotifier;

public class CpuNotifcationDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The literal is on the left, so a null action fails the match instead of throwing.
        if ("batterysaver.cleaner.speedbooster.phonecooler.cpuguard.CPU_NOTI_DELETE".equals(intent.getAction())) {
            CpuGuardNotifier.getInstance().stopDelayedCancel();
        }
    }

}
