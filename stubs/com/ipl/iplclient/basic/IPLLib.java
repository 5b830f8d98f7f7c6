// Stand-in for the IPL client's IPLLib: the activity report is written to the log, nothing is sent.
package com.ipl.iplclient.basic;

import android.util.Log;

import com.ipl.iplclient.delegate.ISender;

public class IPLLib {
    public static void reportActive(ISender.ActiveLevel level) {
        Log.i("IplStandIn", "active " + level);
    }
}
