// Stand-in for the DX service core's obfuscated feedback sender (a_2.a): the feedback is written to the log,
// nothing is sent.
package com.dianxinos.dxservice.core;

import android.content.Context;
import android.util.Log;

public class a_2 {
    public static void a(Context context, String pkgName, String version, String message, Object extra) {
        Log.i("DxFeedbackStandIn", pkgName + " " + version + ": " + message);
    }
}
