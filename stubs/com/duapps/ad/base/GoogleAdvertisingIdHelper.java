// Stand-in for the DU ad SDK's GoogleAdvertisingIdHelper: no advertising id service here, so none is known.
package com.duapps.ad.base;

import android.content.Context;

public class GoogleAdvertisingIdHelper {
    public static String getAdId(Context context) {
        return null;
    }
}
