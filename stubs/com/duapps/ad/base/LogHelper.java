// Stand-in for the DU ad SDK's LogHelper: writes to android.util.Log.
package com.duapps.ad.base;

import android.util.Log;

public class LogHelper {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
