// Stand-in for the DU ad SDK's DuAdNetwork: the pushed ad configuration is written to the log.
package com.duapps.ad.base;

import android.content.Context;
import android.util.Log;

public class DuAdNetwork {
    public static void loadConfigs(Context context, String configs) {
        Log.i("DuAdStandIn", "loadConfigs " + configs);
    }
}
