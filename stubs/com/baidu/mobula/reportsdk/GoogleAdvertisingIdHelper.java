// Stand-in for the mobula report SDK's GoogleAdvertisingIdHelper: no advertising id service here, so none is known.
package com.baidu.mobula.reportsdk;

import android.content.Context;

public class GoogleAdvertisingIdHelper {
    public static String getAdId(Context context) {
        return null;
    }
}
