// Stand-in for the IPL client's install referrer receiver: the broadcast is written to the log.
package com.ipl.iplclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("IplStandIn", "referrer " + intent.getAction() + " " + intent.getStringExtra("referrer"));
    }
}
